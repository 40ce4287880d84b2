package app.prefs

import android.content.SharedPreferences

// Reads preferences, keeping only the keys in keySet when one is given
class FilteredPrefs(private val prefs: SharedPreferences, private val keySet: Set<String>?) {
    fun getFilteredValues(): Map<String, Any?> {
        // Get all preferences from the SharedPreferences object
        val allPrefs = prefs.all as Map<String, Any?>
        val filteredPrefs = mutableMapOf<String, Any?>()

        // Filter only those keys that are defined in the key set
        for ((key, value) in allPrefs) {
            // A null keySet keeps every key, while an empty set keeps none.
            if (keySet == null || keySet.contains(key)) {
                filteredPrefs[key] = value
            }
        }

        // Convert Set<String> to List<String>
        return filteredPrefs.mapValues {
            // Unchecked cast; SharedPreferences only stores sets as string sets.
            if (it.value is Set<*>) (it.value as Set<String>).toList() else it.value
        }
    }
}
