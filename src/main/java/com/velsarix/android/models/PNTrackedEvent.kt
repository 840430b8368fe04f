package com.velsarix.android.models

import android.content.Context
import com.velsarix.android.PNSettingsManager
import com.velsarix.android.enums.PNTrackedEventAction
import com.velsarix.android.extensions.toJsonElement
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * One event as queued and sent to the events path: the action's wire name, when it happened, who
 * it is about and its payload.
 */
@Serializable
internal data class PNTrackedEvent(
    @SerialName("action") val action: String,
    @SerialName("timestamp") val timestamp: Long,
    @SerialName("anonymous_id") val anonymousId: String? = null,
    @SerialName("token") var token: String? = null,
    @SerialName("data") var data: JsonObject? = null,
) {
    /** Adds [values] to the payload; a key already there is replaced. */
    fun putData(values: Map<String, Any?>) {
        data = JsonObject((data ?: emptyMap()) + values.mapValues { it.value.toJsonElement() })
    }

    /** Names the prompt the event is about; no prompt adds nothing. */
    fun applyPromptData(prompt: PNPrompt?) {
        prompt ?: return
        putData(mapOf("prompt_id" to prompt.id, "prompt_type" to prompt.type().name))
    }

    /** Names the app message the event is about, with the reason it was not shown or how it closed. */
    fun applyAppMessageData(appMessage: PNAppMessage, reason: String? = null, closeClicked: Boolean? = null) {
        putData(
            mapOf("app_message_id" to appMessage.id) +
                listOfNotNull(reason?.let { "reason" to it }, closeClicked?.let { "close_clicked" to it })
        )
    }

    companion object {
        fun create(context: Context, action: PNTrackedEventAction): PNTrackedEvent = PNTrackedEvent(
            action = action.key,
            timestamp = System.currentTimeMillis(),
            anonymousId = PNSettingsManager.getInstance(context).getOrCreateAnonymousId(),
        )
    }
}
