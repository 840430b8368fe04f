/*
 * Forwards one app message interaction to the SDK's app message controller when the config enables
 * app messages, and otherwise only logs an error.
 */
package com.velsarix.android

import com.velsarix.android.models.PNAppMessageInteraction
import com.velsarix.android.models.PNApplicationConfig

internal class AppMessageInteractionHandler(private val interaction: PNAppMessageInteraction) :
    Function2<PushSDK, PNApplicationConfig, Unit> {
    override operator fun invoke(sdk: PushSDK, config: PNApplicationConfig) {
        if (config.appMessagesEnabled) {
            // Does nothing when the SDK has no app message controller.
            sdk.appMessageController?.handleInteraction(interaction)
        } else {
            Logger.error("App Messages are not currently enabled for this application")
        }
    }
}
