/*
 * Replaces only the first occurrence of oldValue; if there is no match, the receiver is returned
 * unchanged.
 */
package app.util

fun String.replaceFirst(oldValue: String, newValue: String): String {
    // An empty oldValue matches at index 0, so newValue is simply prepended.
    val index = this.indexOf(oldValue)
    if (index == -1) return this

    return this.substring(0, index) + newValue + this.substring(index + oldValue.length)
}
