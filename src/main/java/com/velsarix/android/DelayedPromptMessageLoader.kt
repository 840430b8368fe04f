/*
 * Suspending task that waits 15 seconds, then asks the SDK's app message controller to load prompt
 * messages.
 */
package com.velsarix.android

import com.velsarix.android.appmessages.AppMessageController
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class DelayedPromptMessageLoader(private val sdk: PushSDK) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(15.seconds)
        // The controller is read after the delay; if none is set, nothing loads.
        val controller: AppMessageController = sdk.appMessageController ?: return
        controller.loadPromptMessages(null)
    }
}
