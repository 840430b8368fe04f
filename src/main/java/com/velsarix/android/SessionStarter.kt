/*
 * Starts session timing when given the application config. Nothing happens when the config limits
 * tracking to subscribers and no subscription is registered. An existing timeout task is started
 * again. Otherwise a PeriodicTask running SessionTimeoutTask every timeoutInterval is stored on
 * the manager while holding the manager's lock.
 */
package com.velsarix.android

import com.velsarix.android.models.PNApplicationConfig
import com.velsarix.android.session.SessionTimeoutTask

internal class SessionStarter(
  private val sdk: PushSDK
) : (PNApplicationConfig) -> Unit {
  override fun invoke(config: PNApplicationConfig) {
    val manager = sdk.sessionManager
    if (config.subscriberSessionTrackingOnly && !sdk.settings.hasRegisteredSubscription()) return
    val timer = manager.timeoutTask
    if (timer != null) {
      timer.start()
    } else {
      synchronized(manager) {
        manager.timeoutTask = PeriodicTask(task = SessionTimeoutTask(manager), period = manager.timeoutInterval)
      }
    }
  }
}
