package app.res

import androidx.lifecycle.LifecycleOwner

/**
 * A [LifecycleOwner] that owns a [SavedStateRegistry].
 */
public interface SavedStateRegistryOwner : LifecycleOwner {

    /**
     * Returns [SavedStateRegistry] for this owner
     * @return [SavedStateRegistry]
     */
    public val savedStateRegistry: SavedStateRegistry
}
