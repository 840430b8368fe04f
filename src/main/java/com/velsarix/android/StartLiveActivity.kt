/*
 * Builds a local start from the ids and content state, adding the channel id of the handler
 * registered under that name. It then hands the result to the manager, as a received START push
 * would be.
 */
package com.velsarix.android

import com.velsarix.android.liveactivities.LiveActivityManager
import com.velsarix.android.models.ContentState
import com.velsarix.android.models.PNApplicationConfig
import com.velsarix.android.models.PNLiveActivity

/**
 * Starts a live activity from the app, as a START push for it would.
 */
internal class StartLiveActivity(
    private val activityId: String,
    private val handler: String,
    private val contentState: ContentState,
) : (PushSDK, PNApplicationConfig) -> Unit {
    override fun invoke(sdk: PushSDK, config: PNApplicationConfig) {
        val manager = sdk.liveActivityController as LiveActivityManager
        // A handler name with no registration gives a null channel id, and a null result from
        // localStart is not handled at all.
        PNLiveActivity.localStart(activityId, handler, manager.handlers[handler]?.channelId, contentState)
            ?.let { manager.handleLiveActivity(it) }
    }
}
