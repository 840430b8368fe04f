package com.velsarix.android.appmessages

import android.app.Activity
import com.velsarix.android.LoggerHolder
import com.velsarix.android.ActivityStateListener

internal class ActivityLifecycleHandler(private val controller: AppMessageView) : ActivityStateListener {
    override fun onActivityStopped(activity: Activity) {
        // A stopped activity dismisses this view through its listener, with null as the
        // second argument.
        controller.dismissListener?.onDismiss(controller, null)
    }

    override fun onActivityChanged(activity: Activity) {
        // Nothing is shown before loading finishes, and a view already displaying is not shown
        // again for the new activity.
        if (!controller.loaded) {
            return
        }
        if (!controller.displaying) {
            LoggerHolder.logger.verbose("[${AppMessageView.TAG}] lifecycle available")
            controller.displayForOrientation(activity)
        }
    }
}
