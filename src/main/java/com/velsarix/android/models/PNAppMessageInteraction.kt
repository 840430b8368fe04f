package com.velsarix.android.models

import com.velsarix.android.enums.PNAppMessageActionIdentifier
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * What the user did with an app message, as the page posts it, e.g.
 * `{"id":"IAM_PRIMARY","type":"OPEN_URL","landing_url":"https://…"}`.
 */
@Serializable
data class PNAppMessageInteraction(
    /** Which part of the message was used. */
    val id: PNAppMessageActionIdentifier,
    /** What the SDK does for it. */
    val type: PNAppMessageInteractionType = PNAppMessageInteractionType.NONE,
    /** Anything else the page sent along. */
    val data: JsonElement? = null,
    /** The URL an OPEN_URL interaction opens. */
    @SerialName("landing_url") val landingURL: String? = null,
) {
    companion object {
        /** The interaction reported when a message is closed without the page (close button, tap outside). */
        fun createForCloseInteraction(appMessage: PNAppMessage): PNAppMessageInteraction =
            PNAppMessageInteraction(
                id = PNAppMessageActionIdentifier.IAM_CLOSE,
                type = PNAppMessageInteractionType.CLOSE,
                data = JsonObject(mapOf("id" to JsonPrimitive(appMessage.id))),
            )
    }
}
