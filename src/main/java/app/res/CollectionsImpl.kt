package app.res

/** Returns this collection itself if it is an [ArrayList], otherwise a new [ArrayList] of its elements. */
@Suppress("UNCHECKED_CAST")
internal fun <T> Collection<*>.toArrayListImpl(): ArrayList<T> =
    this as? ArrayList<T> ?: ArrayList(this as Collection<T>)
