/*
 * Describes a request as handlers see it: an HTTP message with method, URL and attributes, tied to
 * the HttpClientCall it belongs to.
 */
package app.network

import io.ktor.client.call.HttpClientCall
import io.ktor.http.HttpMessage
import io.ktor.http.HttpMethod
import io.ktor.http.Url
import io.ktor.util.Attributes
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.CoroutineContext

interface HttpRequestContext : HttpMessage, CoroutineScope {
    val call: HttpClientCall
    /**
     * By default, coroutines launched from this scope use the call's context.
     */
    override val coroutineContext: CoroutineContext
        get() = call.coroutineContext

    val method: HttpMethod
    val url: Url
    val attributes: Attributes
}
