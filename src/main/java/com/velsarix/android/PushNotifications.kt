package com.velsarix.android

import com.velsarix.android.enums.PNSubscriberStatus

/**
 * Push-notification state (`PushSDK.PushNotifications`).
 */
object PushNotifications {
    /** Whether the user is subscribed to notifications; null before the SDK starts. */
    fun isSubscribed(): Boolean? =
        PushSDK.instanceOrNull?.settings?.getSubscriberStatus()?.let { it == PNSubscriberStatus.SUBSCRIBED }
}
