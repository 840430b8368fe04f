package com.velsarix.android.liveactivities

import com.velsarix.android.models.PNLiveActivity

/**
 * Receives live-activity events, pushed or started locally.
 */
internal interface LiveActivityListener {
    fun handleLiveActivity(liveActivity: PNLiveActivity)

    fun endLiveActivity(activityId: String)
}
