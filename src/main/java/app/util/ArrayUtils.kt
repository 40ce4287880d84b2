/*
 * Concatenates two string arrays into a new array, the first array's items before the second's.
 */
package app.util

object ArrayUtils {

    fun concat(a1: Array<String>, a2: Array<String>): Array<String> {
        return a1 + a2
    }
}
