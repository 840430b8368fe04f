/*
 * Starts the session timeout task once an application config is available. It reuses the session
 * manager's existing task when there is one and otherwise creates a new one.
 */
package com.velsarix.android

import com.velsarix.android.models.PNApplicationConfig
import com.velsarix.android.session.PNSessionManager
import com.velsarix.android.session.SessionTimeoutTask

internal class SessionTimeoutStarter(private val sdk: PushSDK) : (PNApplicationConfig) -> Unit {
    override fun invoke(config: PNApplicationConfig) {
        fun shouldStart(sdk: PushSDK): Boolean {
            // Starts unless tracking is limited to subscribers and no subscription is registered.
            return !config.subscriberSessionTrackingOnly || sdk.settings.hasRegisteredSubscription()
        }

        fun startExistingTask(sessionManager: PNSessionManager): PeriodicTask? {
            return sessionManager.timeoutTask?.also { it.start() }
        }

        fun setupNewTask(sessionManager: PNSessionManager) {
            synchronized(sessionManager) {
                val period = sessionManager.timeoutInterval
                val callback = SessionTimeoutTask(sessionManager)
                sessionManager.timeoutTask = PeriodicTask(
                        task = callback,
                        period = period,
                        autoStart = true,
                        daemon = true
                )
            }
        }

        val sessionManager = sdk.sessionManager

        if (!shouldStart(sdk)) return
        // A null timeoutTask falls through to setupNewTask. The new PeriodicTask starts itself
        // because autoStart is true.
        startExistingTask(sessionManager) ?: setupNewTask(sessionManager)
    }
}
