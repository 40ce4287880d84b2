/*
 * Abstract cancellation exception whose fillInStackTrace sets the stack from
 * StackTraces.forCancellation() instead of capturing the current one.
 */
package app.coroutines

import java.util.concurrent.CancellationException

public abstract class TrimmedCancellationException(
    message: String? = null
) : CancellationException(message) {

    override fun fillInStackTrace(): Throwable {
        stackTrace = StackTraces.forCancellation()
        return this
    }
}
