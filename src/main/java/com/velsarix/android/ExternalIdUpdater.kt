/*
 * Stores a changed external id and records a profile event carrying it as JSON; calling it with
 * the id already stored does nothing.
 */
package com.velsarix.android

import com.velsarix.android.enums.PNSettingsKey
import com.velsarix.android.enums.PNTrackedEventAction
import com.velsarix.android.extensions.JsonConfig
import com.velsarix.android.extensions.toJsonArrayElement
import com.velsarix.android.extensions.toJsonObjectElement
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive

internal class ExternalIdUpdater(private val externalId: String?) : (PushSDK) -> Unit {
    override operator fun invoke(sdk: PushSDK) {
        // Comparing first means repeated calls with the same id neither write nor track anything.
        if (externalId != sdk.settings.store.getString(PNSettingsKey.EXTERNAL_ID.key)) {
            sdk.settings.store.set(PNSettingsKey.EXTERNAL_ID.key, externalId)
            val value: Any? = externalId
            // externalId is a String?, so only the String and null branches can match: "abc"
            // becomes JsonPrimitive("abc"), and null becomes JsonNull.
            val element: JsonElement = when (value) {
                is List<*> -> value.toJsonArrayElement()
                is Map<*, *> -> value.toJsonObjectElement()
                is String -> JsonPrimitive(value)
                is Boolean -> JsonPrimitive(value)
                is Number -> JsonPrimitive(value)
                null -> JsonNull
                else -> JsonConfig.json.encodeToJsonElement(String.serializer().nullable, externalId)
            }
            // The payload maps external_id to that JSON value, so clearing the id sends an
            // explicit JSON null rather than omitting the key.
            sdk.eventManager.track(
                PNTrackedEventAction.PROFILE, hashMapOf(
                    "external_id" to element
                )
            )
        }
    }
}
