/*
 * Holds one typed attribute key under which a body's TypeInfo can be stored in Attributes.
 */
package app.network

import io.ktor.util.AttributeKey
import io.ktor.util.reflect.TypeInfo
import io.ktor.util.reflect.typeInfo

object BodyTypeAttributeKeys {
    val key: AttributeKey<TypeInfo> =
        AttributeKey("BodyTypeAttributeKey", typeInfo<TypeInfo>())
}
