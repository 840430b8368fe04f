/*
 * Tracks a user deletion request event on every call; on the first request only, it also marks the
 * request in settings, disables the SDK and exits with the UDR reason.
 */
package com.velsarix.android

import com.velsarix.android.enums.PNExitReason
import com.velsarix.android.enums.PNSettingsKey
import com.velsarix.android.enums.PNTrackedEventAction

internal object UserDeletionRequestHandler : (PushSDK) -> Unit {
    override operator fun invoke(sdk: PushSDK) =
        sdk.let { instance ->
            instance.applicationContext.let { appContext ->
                instance.eventManager.track(PNTrackedEventAction.USER_DELETION_REQUEST, null)
                val settings = PNSettingsManager.getInstance(appContext)
                // The stored flag makes the disable and exit happen once, so later calls only
                // track the event.
                if (!settings.isUserDeletionRequested()) {
                    settings.store.set(PNSettingsKey.UDR_STATUS.key, true)
                    instance.setEnabled(false)
                    instance.handleExitWithReason(PNExitReason.UDR)
                }
            }
        }
}
