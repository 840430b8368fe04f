package com.velsarix.android.enums

/**
 * What tapping a notification action does.
 */
enum class PNNotificationActionType {
    OPEN_URL,
    DISMISS
}
