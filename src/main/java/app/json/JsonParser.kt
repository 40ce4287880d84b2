/*
 * Wraps one shared Gson instance; the Class argument picks the model type that the JSON is mapped
 * onto.
 */
package app.json

import com.google.gson.Gson

/**
 * Reads the JSON metadata entries of split archives into their model classes.
 */
object JsonParser {
    private val gson = Gson()

    /**
     * Returns null for empty text; malformed JSON throws Gson's JsonSyntaxException.
     */
    fun <T> fromJson(json: String, type: Class<T>): T? {
        return gson.fromJson(json, type)
    }
}
