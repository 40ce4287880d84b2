/*
 * Bundles what is needed to execute one request (URL, method, headers, body, the executing Job and
 * attributes). It also reads engine capabilities from the map stored in those attributes under
 * ENGINE_CAPABILITIES_KEY.
 */
package app.network

import io.ktor.client.engine.ENGINE_CAPABILITIES_KEY
import io.ktor.client.engine.HttpClientEngineCapability
import io.ktor.http.Headers
import io.ktor.http.HttpMethod
import io.ktor.http.Url
import io.ktor.http.content.OutgoingContent
import io.ktor.util.Attributes
import kotlinx.coroutines.Job

class HttpRequestData(
    val url: Url,
    val method: HttpMethod,
    val headers: Headers,
    val body: OutgoingContent,
    val executionContext: Job,
    val attributes: Attributes
) {

    /**
     * Computed once at construction; the set is empty when no capability map is stored.
     */
    val capabilities: Set<HttpClientEngineCapability<*>> =
        attributes.getOrNull(ENGINE_CAPABILITIES_KEY)?.keys ?: emptySet()

    /**
     * Returns null when no capability map is stored or when the map has no entry for the key.
     */
    fun <T> getAttribute(key: HttpClientEngineCapability<T>): T? =
        attributes.getOrNull(ENGINE_CAPABILITIES_KEY)?.get(key) as T?

    override fun toString(): String = "HttpRequestData(url=$url, method=$method)"
}
