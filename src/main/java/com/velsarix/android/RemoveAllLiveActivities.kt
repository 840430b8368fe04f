package com.velsarix.android

import com.velsarix.android.liveactivities.LiveActivityManager
import com.velsarix.android.models.PNApplicationConfig

/**
 * Ends every active live activity.
 */
internal object RemoveAllLiveActivities : (PushSDK, PNApplicationConfig) -> Unit {
    override fun invoke(sdk: PushSDK, config: PNApplicationConfig) {
        val manager = sdk.liveActivityController as LiveActivityManager
        // A copy, since ending an activity removes its record.
        manager.activeRecords.keys.toList().forEach { manager.endLiveActivity(it) }
    }
}
