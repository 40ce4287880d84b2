/*
 * Exposes a request's method, URL, headers and attributes, copied once at construction from an
 * HttpRequestData, together with the HttpClientCall whose coroutine context it reuses.
 */
package app.network

import io.ktor.client.call.HttpClientCall
import io.ktor.http.Headers
import io.ktor.http.HttpMethod
import io.ktor.http.Url
import io.ktor.http.content.OutgoingContent
import io.ktor.util.Attributes
import kotlin.coroutines.CoroutineContext

open class DefaultHttpRequestContext(
    override val call: HttpClientCall,
    data: HttpRequestData
) : HttpRequestContext {

    override val method: HttpMethod = data.method
    override val url: Url = data.url
    private val body: OutgoingContent = data.body

    override val headers: Headers = data.headers
    override val attributes: Attributes = data.attributes

    /**
     * The context is read from the call on each access rather than stored.
     */
    override val coroutineContext: CoroutineContext
        get() = call.coroutineContext
}
