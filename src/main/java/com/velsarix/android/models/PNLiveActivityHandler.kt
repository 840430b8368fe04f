package com.velsarix.android.models

import android.content.Context

/**
 * Renders one kind of live activity as a notification. The app registers it through
 * `PushSDK.LiveActivities.register`; START payloads and local starts name it by [name].
 */
interface PNLiveActivityHandler {
    /** The name live activities refer to this handler by. */
    val name: String

    /** The notification channel this handler's activities are registered on. */
    val channelId: String

    /** Builds the notification for [contentState], or ends the activity. */
    fun onUpdate(context: Context, contentState: ContentState): PNLiveActivityUpdateResult

    /** Called when the activity's notification is removed. */
    fun onDismiss(context: Context, contentState: ContentState)
}
