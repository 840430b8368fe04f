/*
 * Asks the app message controller to show messages that match one key/value condition when the
 * config enables app messages, and otherwise only logs an error.
 */
package com.velsarix.android

import com.velsarix.android.models.PNApplicationConfig

internal class AppMessageKeyValueSender(private val key: String, private val value: String?) :
    (PushSDK, PNApplicationConfig) -> Unit {
    override operator fun invoke(sdk: PushSDK, config: PNApplicationConfig) {
        if (config.appMessagesEnabled) {
            sdk.appMessageController?.showForCondition(key, value)
        } else {
            Logger.error("App Messages are not currently enabled for this application")
        }
    }
}
