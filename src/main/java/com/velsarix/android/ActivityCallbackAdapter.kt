/*
 * Adapts a plain function into an ActivityStateListener, forwarding each changed activity straight
 * to it.
 */
package com.velsarix.android

import android.app.Activity

class ActivityCallbackAdapter(
    private val callback: (Activity) -> Unit,
) : ActivityStateListener {
    override fun onActivityChanged(activity: Activity) = callback(activity)
}
