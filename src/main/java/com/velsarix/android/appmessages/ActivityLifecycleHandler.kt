package com.velsarix.android.appmessages

import android.app.Activity
import com.velsarix.android.Logger
import com.velsarix.android.ActivityStateListener

internal class ActivityLifecycleHandler(private val messageView: AppMessageView) : ActivityStateListener {
    override fun onActivityStopped(activity: Activity) {
        // A stopped activity dismisses this view through its listener, with null as the
        // second argument.
        messageView.dismissListener?.onDismiss(messageView, null)
    }

    override fun onActivityChanged(activity: Activity) {
        // Nothing is shown before loading finishes, and a view already displaying is not shown
        // again for the new activity.
        if (!messageView.loaded) {
            return
        }
        if (!messageView.displaying) {
            Logger.verbose("[${AppMessageView.TAG}] lifecycle available")
            messageView.displayForOrientation(activity)
        }
    }
}
