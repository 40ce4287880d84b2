/*
 * Holds the attribute key under which a ResponseAdapter is stored in Attributes.
 */
package app.network

import io.ktor.util.AttributeKey
import io.ktor.util.reflect.typeInfo

object ResponseAdapterKeys {
    val key: AttributeKey<ResponseAdapter> =
        AttributeKey("ResponseAdapterAttributeKey", typeInfo<ResponseAdapter>())
}
