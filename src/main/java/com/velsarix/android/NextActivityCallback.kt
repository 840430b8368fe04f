/*
 * Wraps an ActivityAttachListener as an activity callback. On invoke it removes the entry under
 * its key from ActivityTracker.lifecycleListeners and then passes the activity to the wrapped
 * listener.
 */
package com.velsarix.android

import android.app.Activity
import com.velsarix.android.appmessages.ActivityAttachListener

class NextActivityCallback(
    private val callback: ActivityAttachListener,
    private val key: String,
) : (Activity) -> Unit {
    override fun invoke(activity: Activity) {
        Logger.verbose("[${ActivityTracker.TAG}] Executing onNextAvailableActivity for $callback")
        ActivityTracker.lifecycleListeners.remove(key)
        callback.invoke(activity)
    }
}
