/*
 * Keeps a process-wide set of preference keys in insertion order.
 */
package app.prefs

import java.util.LinkedHashSet

object PrefsKeyRegistry {
    private val keys = LinkedHashSet<String>()

    fun all(): Set<String> {
        return keys
    }
}
