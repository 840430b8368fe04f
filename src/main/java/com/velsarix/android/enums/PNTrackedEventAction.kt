package com.velsarix.android.enums

/**
 * The actions the SDK reports to its host; [key] is the action's name on the wire.
 */
enum class PNTrackedEventAction {
    ADD_TO_CART,
    UPDATE_CART,
    CLEAR_CART,
    PURCHASE,
    PROFILE,
    USER_DELETION_REQUEST,
    ERROR,
    IAM_CLICK,
    IAM_CLOSE,
    IAM_IMPRESSION,
    IAM_NOT_SHOWN,
    LIVE_ACTIVITY_END,
    LIVE_ACTIVITY_REGISTER,
    LIVE_ACTIVITY_REGISTER_PUSH_TO_START,
    MANUAL_UNSUBSCRIBED,
    UNSUBSCRIBED,
    NOTIFICATION_IMPRESSION,
    PERMISSION_ACCEPTED,
    PERMISSION_DENIED,
    PERMISSION_DISMISSED,
    PERMISSION_SHOWN,
    TOKEN_RECEIVED,
    TOKEN_REFRESHED;

    val key: String get() = name.lowercase()
}
