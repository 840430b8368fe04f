/*
 * Holds the state that ForegroundStateListener uses to keep the notification permission checked.
 * While any activity is in the foreground, a coroutine loop checks once a second; otherwise an
 * hourly WorkManager job does the checking. foregroundCount counts started activities, isPolling
 * keeps the loop alive, and scope hosts the loop so it can be cancelled. Creating an instance
 * registers the listener and reports any activity already showing, so the count starts at one.
 */
package com.velsarix.android.services

import android.content.Context

import androidx.work.Configuration
import androidx.work.WorkManager

import com.velsarix.android.ActivityTracker
import com.velsarix.android.PushSDK

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

class PermissionPoller(context: Context) {
    val isPolling = AtomicBoolean(false)
    val foregroundCount = AtomicInteger(0)
    val workManager = lazy {
        // androidx-startup's provider normally initialises WorkManager; when it has not, the
        // default configuration is used here.
        if (!WorkManager.isInitialized()) WorkManager.initialize(context, Configuration.Builder().build())
        WorkManager.getInstance(context)
    }
    /**
     * The bare Job lets the listener cancel the loop's children without ending the scope, so a
     * later loop can still launch.
     */
    val scope = CoroutineScope(Dispatchers.IO + Job())

    init {
        registerActivityListener()
    }

    private fun registerActivityListener() {
        val listener = ForegroundStateListener(this)

        ActivityTracker.lifecycleListeners["PNPermissionPoller"] = listener

        // Tries the platform callback's activity first, then the tracker's current activity, then
        // the SDK instance's callbacks.
        val activity = PushSDK.pnPushSDKPlatformCallback?.platformActivity()
            ?: ActivityTracker.instance?.let {
                it.currentActivity ?: PushSDK.instanceOrNull?.platformCallbacks?.platformActivity()
            }

        activity?.let { listener.onActivityChanged(it) }
    }

    companion object {
        const val backgroundJobTag = "velsarix_notification_permission_poll"

        // Re-checks the permission once a second until polling is switched off.
        suspend fun pollPermissions(poller: PermissionPoller) {
            // The result is ignored; either way the flag is true when the loop starts.
            poller.isPolling.compareAndSet(false, true)
            while (poller.isPolling.get()) {
                // Without an SDK instance, a tick only waits.
                PushSDK.instanceOrNull?.let {
                    syncPermissionStatus(it)
                }
                delay(1000L)
            }
        }
    }
}
