/*
 * Implements LiveActivities by wrapping each request in a command object and handing it to
 * PushSDK.executeWhenConfiguredIfEnabled, so each call waits on that method's configuration and
 * enabled checks.
 */
package com.velsarix.android

import com.velsarix.android.models.ContentState
import com.velsarix.android.models.PNLiveActivityHandler

class PushLiveActivities : LiveActivities {
    override fun register(handler: PNLiveActivityHandler) =
        PushSDK.executeWhenConfiguredIfEnabled(RegisterLiveActivity(handler))

    override fun remove(activityId: String) =
        PushSDK.executeWhenConfiguredIfEnabled(RemoveLiveActivity(activityId))

    override fun removeAll() =
        PushSDK.executeWhenConfiguredIfEnabled(RemoveAllLiveActivities)

    override fun start(activityId: String, handler: String, contentState: ContentState) =
        PushSDK.executeWhenConfiguredIfEnabled(StartLiveActivity(activityId, handler, contentState))
}
