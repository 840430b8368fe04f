/*
 * Default dismissal handling for an AppMessageView's dismissListener. It works through the
 * AppMessageEntry's presenter and message: when the current view closes it calls dismissCurrent,
 * and unless the message is being stored it reports the close.
 */
package com.velsarix.android.appmessages

import com.velsarix.android.enums.PNTrackedEventAction
import com.velsarix.android.models.PNAppMessageInteraction
import com.velsarix.android.models.PNTrackedEvent

internal open interface AppMessageDismissCallback {
    fun onDismiss(
        view: AppMessageView,
        closeClicked: Boolean? = null,
    ) {
        // The cast throws ClassCastException for any implementer other than AppMessageEntry.
        val entry = this as AppMessageEntry
        // Only the view currently presented ends the message. A late dismissal of a view already
        // replaced or dismissed (a stored message's old popup, an auto-dismissed one) is ignored.
        entry.presenter.displayedMessage?.takeIf { entry.presenter.currentView === view }?.let {
            // store is true while a message is stored, which keeps its state. The close event and
            // the interaction callback fire only for a real close, with closeClicked defaulting to
            // false.
            entry.presenter.dismissCurrent(entry.presenter.storedMessage != null)
            if (entry.presenter.storedMessage == null) {
                entry.presenter.sdk.applicationConfigProvider.getConfig()?.let { config ->
                    val appMessage = entry.message
                    val presenter = entry.presenter
                    if (config.sdkIamCloseEventEnabled) {
                        val event = PNTrackedEvent.create(presenter.context, PNTrackedEventAction.IAM_CLOSE)
                        event.applyAppMessageData(appMessage, closeClicked = closeClicked ?: false)
                        presenter.eventManager.track(event)
                    }
                }
                entry.presenter.sdk.appMessageLifecycleCallbacks?.onPushSDKDidReceiveAppMessageInteraction(
                    PNAppMessageInteraction.createForCloseInteraction(entry.message),
                    entry.message,
                )
            }
        }
    }
}
