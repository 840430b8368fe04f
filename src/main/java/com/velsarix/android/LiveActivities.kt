package com.velsarix.android

import com.velsarix.android.models.ContentState
import com.velsarix.android.models.PNLiveActivityHandler

/**
 * Local control of live activities (`PushSDK.LiveActivities`); each call waits until the SDK is
 * configured.
 */
interface LiveActivities {
    /** Registers [handler] so START pushes and [start] can name it. */
    fun register(handler: PNLiveActivityHandler)
    /** Ends the live activity [activityId]. */
    fun remove(activityId: String)
    /** Ends every active live activity. */
    fun removeAll()
    /** Starts live activity [activityId] with the registered [handler] and its first [contentState]. */
    fun start(activityId: String, handler: String, contentState: ContentState)
}
