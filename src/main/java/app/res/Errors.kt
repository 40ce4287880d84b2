/*
 * Forwards msg to Errors.fail; typed Nothing, it never returns normally.
 */
package app.res

public inline fun fail(msg: String): Nothing {
    Errors.fail(msg)
}
