package app.res

import android.os.Bundle
import app.state.SavedStateController

/**
 * Gives access to the [SavedStateRegistry] of an owner and forwards attach, restore and save
 * calls to its [SavedStateController].
 */
public class SavedStateRegistryController private constructor(
    private val controller: SavedStateController,
) {
    /**
     * Returns the [SavedStateRegistry] instance owned by this
     * [SavedStateRegistryController].
     */
    public val savedStateRegistry: SavedStateRegistry = SavedStateRegistry(controller)

    /**
     * Attaches the controller to its owner.
     */
    public fun performAttach(): Unit = controller.performAttach()

    /**
     * Restores state from [savedState], which may be `null`.
     * @param savedState State to restore.
     */
    public fun performRestore(savedState: Bundle?): Unit = controller.performRestore(savedState)

    /**
     * Saves the registered state into [outBundle].
     */
    public fun performSave(outBundle: Bundle): Unit = controller.performSave(outBundle)

    /**
     * The private constructor makes create the only way to build one, so every controller gets the
     * callback below.
     */
    public companion object {
        /**
         * Creates a controller for [owner]; its callback adds a [FilterRule] observer
         * to the owner's lifecycle.
         */
        @JvmStatic
        public fun create(owner: SavedStateRegistryOwner): SavedStateRegistryController {
            // The observer is added inside the callback, so it is registered only when
            // SavedStateController invokes it.
            val controller = SavedStateController(owner) {
                owner.lifecycle.addObserver(FilterRule(owner))
            }
            return SavedStateRegistryController(controller)
        }
    }
}
