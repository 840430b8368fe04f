/*
 * Chooses what to show after a load attempt: a stored message comes first; otherwise a successful
 * attempt triggers a new prompt load, and a failed one shows the next queued message or starts the
 * timer.
 */
package com.velsarix.android

import com.velsarix.android.appmessages.NoOpLoadedCallback

internal class StoredAppMessageShower(private val sdk: PushSDK) : (Boolean) -> Unit {
    override operator fun invoke(successful: Boolean) {
        val controller = sdk.appMessageController ?: return
        val nextMessage = controller.storedMessage
        if (nextMessage != null) {
            Logger.verbose("Showing stored appmessage ${nextMessage.id}")
            // Cleared before presenting so the same stored message is not presented again by a
            // later call.
            controller.storedMessage = null
            controller.presentAppMessage(nextMessage, true)
        } else if (successful) {
            controller.loadPromptMessages(NoOpLoadedCallback)
        } else {
            Logger.verbose("Not showing stored appmessage")
            controller.selectNextMessage(controller.queuedMessages)?.let {
                controller.showMessage(it)
            } ?: controller.timer.start()
        }
    }
}
