/*
 * Receives an AppMessageController, stores it on the SDK, then marks the SDK loaded with the
 * captured config.
 */
package com.velsarix.android

import com.velsarix.android.appmessages.AppMessageController
import com.velsarix.android.models.PNApplicationConfig

internal class AppMessageSetup(
        private val sdk: PushSDK,
        private val config: PNApplicationConfig
) : (AppMessageController) -> Unit {

    override fun invoke(controller: AppMessageController) {
        sdk.appMessageController = controller
        sdk.setIsLoaded(config)
    }
}
