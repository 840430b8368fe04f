package com.velsarix.android.enums

/**
 * Keys of the SDK's stored settings; [key] is the preference name.
 */
enum class PNSettingsKey(val key: String) {
    APP_ID("pn_app_id"),
    ANONYMOUS_ID("pn_anonymous_id"),
    APP_CONFIG("pn_app_config"),
    AUTHORIZATION_STATUS("pn_authorization_status"),
    EXTERNAL_ID("pn_external_id"),
    IS_DISMISSED("pn_is_dismissed"),
    /** A prefix: the live activity's id is appended. */
    LAST_LIVE_ACTIVITY_FOR_ID("pn_last_live_activity_"),
    TOKEN("pn_token"),
    TRACKED_EVENT_QUEUE("pn_tracked_event_queue"),
    UDR_STATUS("pn_udr_status")
}
