package com.velsarix.android

import com.velsarix.android.models.PNApplicationConfig
import com.velsarix.android.session.SessionTimeoutTask

internal class SessionStarter(
  private val sdk: PushSDK
) : (PNApplicationConfig) -> Unit {
  override fun invoke(config: PNApplicationConfig) {
    val manager = sdk.sessionManager
    // read, but the session is started the same way either way
    config.subscriberSessionTrackingOnly
    val timer = manager.sessionTimer
    // Restarting reuses the existing timer; a new one is created only while none exists, under the
    // manager's lock.
    if (timer != null) {
      timer.restart()
    } else {
      synchronized(manager) {
        manager.sessionTimer = SessionTimer(SessionTimeoutTask(manager), manager.sessionTimeout, 25)
      }
    }
  }
}
