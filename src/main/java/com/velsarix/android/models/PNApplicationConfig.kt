package com.velsarix.android.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The application config the SDK loads from its host (`GET /config?sdk_key=<key>`) and stores
 * under `PNSettingsKey.APP_CONFIG`. Field names are snake_case; absent fields take the defaults.
 * Example:
 * `{"app_messages_enabled":true,"flags":["FEAT_DOMAIN_INTEGRATIONS_ECOMM"],"ecomm_config":{"item_type":"PRODUCT"},"subscriber_session_tracking_only":false,"sdk_iam_close_event_enabled":true,"sdk_debug_events_enabled":false,"app_message_frequency_cap":{"occurrences":1,"interval_seconds":300.0},"channels":[],"default_notification_channel":null,"app_messages":{"scripts":[]},"prompts":[{"id":"p1","type":"NOTIFICATION"}],"debug_id_copy_disabled":false}`
 */
@Serializable
internal data class PNApplicationConfig(
    @SerialName("app_messages_enabled") val appMessagesEnabled: Boolean = false,
    @SerialName("ecomm_config") val ecommConfig: PNECommConfig? = null,
    @SerialName("flags") val flags: List<String> = emptyList(),
    @SerialName("subscriber_session_tracking_only") val subscriberSessionTrackingOnly: Boolean = false,
    @SerialName("sdk_iam_close_event_enabled") val sdkIamCloseEventEnabled: Boolean = false,
    @SerialName("sdk_debug_events_enabled") val sdkDebugEventsEnabled: Boolean = false,
    @SerialName("app_message_frequency_cap") val appMessageFrequencyCap: PNAppMessageFrequencyCap = PNAppMessageFrequencyCap(),
    @SerialName("channels") val channels: List<PNNotificationChannel>? = null,
    @SerialName("default_notification_channel") val defaultNotificationChannel: PNNotificationChannel? = null,
    @SerialName("app_messages") val appMessages: PNAppMessageConfig? = null,
    @SerialName("prompts") val prompts: List<PNPrompt>? = null,
    @SerialName("debug_id_copy_disabled") val debugIdCopyDisabled: Boolean? = null,
)
