package app.res

/** Returns [collection] itself if it is an [ArrayList], otherwise a new [ArrayList] of its elements. */
public fun <T> toArrayList(collection: Collection<*>): ArrayList<T> {
    // An ArrayList is not copied, so mutations reach the caller's list.
    return collection.toArrayListImpl()
}
