/*
 * Runs the app message condition check once for each tag entry, passing its key and value to the
 * controller when the config enables app messages, and otherwise logs an error.
 */
package com.velsarix.android

import com.velsarix.android.models.PNApplicationConfig

internal class AppMessageTagsApplier(private val tags: HashMap<String, String>) :
    Function2<PushSDK, PNApplicationConfig, Unit> {
    override operator fun invoke(sdk: PushSDK, config: PNApplicationConfig) {
        if (config.appMessagesEnabled) {
            // An empty map shows nothing and logs nothing.
            tags.forEach { tag ->
                sdk.appMessageController?.showForCondition(tag.key, tag.value)
            }
        } else {
            Logger.error("App Messages are not currently enabled for this application")
        }
    }
}
