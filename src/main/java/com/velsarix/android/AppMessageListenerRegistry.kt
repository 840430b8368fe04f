/*
 * Connects ActivityTracker to the Android platform. One path stores a config-change listener and,
 * once a tracker exists, subscribes that tracker to configuration changes of the platform
 * activity. The other path creates the single tracker and registers it for the Application's
 * activity lifecycle and component callbacks.
 */
package com.velsarix.android

import android.app.Activity
import android.app.Application
import androidx.activity.ComponentActivity

internal object AppMessageListenerRegistry {

    fun addConfigChangeListener(callback: AppStateObserver) {
        // The listener is stored under a fixed key, so a later call replaces the earlier one, and
        // it is stored even when no tracker exists yet.
        ActivityTracker.pendingListeners["PNAppMessageControllerConfigChangeListener"] = callback
        Logger.verbose("[${ActivityTracker.TAG}] adding config change listener on ${ActivityTracker.instance}")
        val instance = ActivityTracker.instance ?: return
        val sdkInstance = PushSDK.instanceOrNull
        val activity: Activity? = sdkInstance?.platformCallbacks?.platformActivity()
        Logger.verbose("[${ActivityTracker.TAG}] adding OnConfigurationChangedListener on platform activity: $activity")
        activity?.let { a ->
            if (a is ComponentActivity) {
                a.addOnConfigurationChangedListener(instance)
            }
        }
    }

    fun registerActivityLifecycle(sdkInstance: PushSDK) {
        // Returning early when a tracker already exists keeps callbacks from being registered more
        // than once.
        if (ActivityTracker.instance != null) return
        val tracker = ActivityTracker(sdkInstance)
        ActivityTracker.instance = tracker
        val context = sdkInstance.applicationContext
        val appContext = if (context is Application) context else context.applicationContext
        when (appContext) {
            is Application -> {
                appContext.registerActivityLifecycleCallbacks(tracker)
                appContext.registerComponentCallbacks(tracker)
            }
            else -> {
                Logger.critical("[${ActivityTracker.TAG}] Context is not an Application. Cannot register Activity Lifecycle Callbacks. ${sdkInstance.applicationContext}")
            }
        }
    }
}
