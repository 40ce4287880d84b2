/*
 * Tag-based lookup of a SavedStateRegistryOwner in a view tree. setOwner stores the owner under
 * ResourceIds.ownerTagId, and findOwner walks upward until a view holds one, so the nearest
 * ancestor's owner wins.
 */
package app.res

import android.view.View
import app.view.ViewTreeParents

/**
 * Stores [owner] as a tag on this [View]. [findOwner] returns it for this [View]
 * and any of its children.
 */
public fun View.setOwner(owner: SavedStateRegistryOwner?) {
    // Passing null clears the tag, so findOwner then looks at the parents.
    setTag(ResourceIds.ownerTagId, owner)
}

/**
 * Walks up from this [View] through its parents and returns the first
 * [SavedStateRegistryOwner] stored as a tag, or `null`.
 *
 * See [setOwner].
 */
public fun View.findOwner(): SavedStateRegistryOwner? {
    var current: View? = this
    while (current != null) {
        // as? skips a tag of another type instead of throwing, and the walk then continues upward.
        val owner = current.getTag(ResourceIds.ownerTagId) as? SavedStateRegistryOwner
        if (owner != null) return owner
        val parent = ViewTreeParents.parentOf(current)
        // The walk stops at the first parent that is not a View.
        current = if (parent is View) parent else null
    }
    return null
}
