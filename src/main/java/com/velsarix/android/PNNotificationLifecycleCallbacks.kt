package com.velsarix.android

import com.velsarix.android.models.PNNotification

/**
 * Lets the host follow the SDK's push notifications (`PushSDK.notificationLifecycleCallbacks`).
 */
interface PNNotificationLifecycleCallbacks {
    /** A notification push arrived; it is shown right after this returns. */
    fun onPushSDKDidReceiveRemoteNotification(notification: PNNotification) {}
}
