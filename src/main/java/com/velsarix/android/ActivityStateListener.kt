package com.velsarix.android

import android.app.Activity

internal interface ActivityStateListener {
    fun onActivityChanged(activity: Activity)
    /**
     * Empty default so implementers override it only when they need stop events.
     */
    fun onActivityStopped(activity: Activity) {}
}
