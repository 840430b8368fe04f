package com.velsarix.android

import com.velsarix.android.models.PNAppMessage
import com.velsarix.android.models.PNAppMessageInteraction

/**
 * Lets the host follow app messages (`PushSDK.appMessageLifecycleCallbacks`).
 */
interface PNAppMessageLifecycleCallbacks {
    /** An app message is about to show. */
    fun onPushSDKWillPresentAppMessage(appMessage: PNAppMessage) {}

    /** The user acted on an app message; returning true stops the SDK's own handling. */
    fun onPushSDKDidReceiveAppMessageInteraction(interaction: PNAppMessageInteraction, appMessage: PNAppMessage): Boolean = false

    /** An app message page sent something the SDK could not read. */
    fun onPushSDKDidFailToProcessMessage(message: String, appMessage: PNAppMessage) {}
}
