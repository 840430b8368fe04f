package com.velsarix.android

import com.velsarix.android.enums.PNSettingsKey
import com.velsarix.android.enums.PNTrackedEventAction
import com.velsarix.android.models.PNTrackedEvent

/**
 * Work after a granted prompt: fetches the push token, stores it and reports it, so the
 * subscription is complete (a failed fetch only logs a warning).
 */
internal class PostGrantTask(private val manager: NotificationPermissionManager) : () -> Unit {
    override fun invoke() {
        val sdk = manager.sdk
        PNHelpers.fetchToken { token, error ->
            error?.let { Logger.warn("[k1] ${it.localizedMessage}") }
            token?.let { sdk.settings.store.set(PNSettingsKey.TOKEN.key, it) }
            sdk.eventManager.track(
                PNTrackedEvent.create(sdk.applicationContext, PNTrackedEventAction.TOKEN_RECEIVED).apply { this.token = token }
            )
        }
    }
}
