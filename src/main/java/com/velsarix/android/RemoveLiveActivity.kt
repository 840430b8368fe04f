package com.velsarix.android

import com.velsarix.android.models.PNApplicationConfig

/**
 * Ends one live activity and removes its notification.
 */
internal class RemoveLiveActivity(private val activityId: String) : (PushSDK, PNApplicationConfig) -> Unit {
    override fun invoke(sdk: PushSDK, config: PNApplicationConfig) {
        sdk.liveActivityController.endLiveActivity(activityId)
    }
}
