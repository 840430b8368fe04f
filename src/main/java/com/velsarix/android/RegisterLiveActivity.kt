/*
 * Runs against a started SDK and ignores the config. It stores the handler on the live-activity
 * manager, then tracks a push-to-start registration event that carries the handler's name as
 * activity_id.
 */
package com.velsarix.android

import com.velsarix.android.enums.PNTrackedEventAction
import com.velsarix.android.liveactivities.LiveActivityManager
import com.velsarix.android.models.PNApplicationConfig
import com.velsarix.android.models.PNLiveActivityHandler

/**
 * Registers [handler] under its name and tells the host it can be started by push.
 */
internal class RegisterLiveActivity(private val handler: PNLiveActivityHandler) : (PushSDK, PNApplicationConfig) -> Unit {
    override fun invoke(sdk: PushSDK, config: PNApplicationConfig) {
        val manager = sdk.liveActivityController as LiveActivityManager
        // A later handler with the same name replaces the earlier one.
        manager.handlers[handler.name] = handler
        manager.eventManager.track(
            PNTrackedEventAction.LIVE_ACTIVITY_REGISTER_PUSH_TO_START,
            mutableMapOf("activity_id" to handler.name),
        )
    }
}
