/*
 * Decodes the value under the referenced key as a nullable Double, reading the key only at call
 * time; JSON null gives null, and a missing key fails the JsonElement cast.
 */
package com.velsarix.android.appmessages

import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlin.jvm.internal.Ref

class NullableDoubleFromJson(
    private val jsonObject: JsonObject,
    private val keyRef: Ref.ObjectRef<String>
) : Function0<Double?> {
    override operator fun invoke(): Double? =
        Json.decodeFromJsonElement(
            Double.serializer().nullable,
            jsonObject[keyRef.element] as JsonElement
        )
}
