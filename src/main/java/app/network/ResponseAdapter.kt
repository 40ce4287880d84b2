/*
 * Declares a hook that turns a raw response (status, headers and body channel), together with the
 * request data and its outgoing content, into a result object of any type.
 */
package app.network

import io.ktor.http.Headers
import io.ktor.http.HttpStatusCode
import io.ktor.http.content.OutgoingContent
import io.ktor.utils.io.ByteReadChannel
import kotlin.coroutines.CoroutineContext

interface ResponseAdapter {
    fun adapt(
        data: HttpRequestData,
        status: HttpStatusCode,
        headers: Headers,
        responseBody: ByteReadChannel,
        outgoingContent: OutgoingContent,
        callContext: CoroutineContext
    ): Any
}
