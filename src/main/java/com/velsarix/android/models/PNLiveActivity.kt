package com.velsarix.android.models

import com.google.firebase.messaging.RemoteMessage
import com.velsarix.android.extensions.JsonConfig.json
import com.velsarix.android.serializers.DateTimeSerializer
import java.util.Date
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.longOrNull

/**
 * One live-activity event, pushed as a JSON object under the `pn_la` data key or built by a local
 * start (an unknown `event` reads as UNKNOWN). [data] keeps the raw object so the activity can be
 * rebuilt when it ends.
 */
@Serializable
internal class PNLiveActivity(
    @SerialName("activity_id") val id: String,
    val event: PNLiveActivityType = PNLiveActivityType.UNKNOWN,
    @SerialName("channel_id") val channelId: String = "pn_la_default_channel",
    val handler: String? = null,
    @SerialName("event_id") val eventId: String? = null,
    @SerialName("content_state") private val state: JsonObject = JsonObject(emptyMap()),
    @SerialName("dismissal_date") @Serializable(with = DateTimeSerializer::class) val dismissalDate: Date? = null,
) {
    @Transient
    var data: Map<String, JsonElement> = emptyMap()
        private set

    /** Strings, numbers and booleans as such; nested values stay JSON. */
    val contentState: ContentState
        get() = ContentState.builder().apply {
            state.forEach { (key, value) ->
                val primitive = value as? JsonPrimitive
                put(key, primitive?.let { if (it.isString) it.content else it.booleanOrNull ?: it.longOrNull ?: it.doubleOrNull } ?: value)
            }
        }.build()

    companion object {
        private const val PAYLOAD_KEY = "pn_la"

        fun isPNLiveActivityPayload(message: RemoteMessage): Boolean = message.data.containsKey(PAYLOAD_KEY)

        /** Null when the payload is not a JSON object with an activity id. */
        fun fromRemoteMessage(message: RemoteMessage): PNLiveActivity? =
            try {
                fromData(json.parseToJsonElement(message.data[PAYLOAD_KEY] ?: return null).jsonObject)
            } catch (e: Exception) {
                null
            }

        fun fromData(data: Map<String, JsonElement>): PNLiveActivity? =
            try {
                json.decodeFromJsonElement(serializer(), JsonObject(data)).also { it.data = data }
            } catch (e: Exception) {
                null
            }

        /** A START event for a live activity the app starts itself. */
        fun localStart(activityId: String, handler: String, channelId: String?, contentState: ContentState): PNLiveActivity? =
            fromData(
                mapOf(
                    "activity_id" to JsonPrimitive(activityId),
                    "event" to JsonPrimitive(PNLiveActivityType.START.name),
                    "handler" to JsonPrimitive(handler),
                    "channel_id" to JsonPrimitive(channelId ?: "pn_la_default_channel"),
                    "content_state" to JsonObject(contentState.mapValues { (_, value) ->
                        when (value) {
                            is JsonElement -> value
                            is Number -> JsonPrimitive(value)
                            is Boolean -> JsonPrimitive(value)
                            else -> JsonPrimitive(value.toString())
                        }
                    }),
                )
            )
    }
}
