/*
 * Reports a failed app-message load by logging the error and passing it to the optional callback,
 * then clears promptsLoading, so the flag stays set during the callback.
 */
package com.velsarix.android.appmessages

import com.velsarix.android.Logger

internal class LoadErrorHandler(
    private val manager: AppMessageController,
    private val callback: ((AppMessageController, Throwable) -> Unit)?
) : Function1<Throwable, Unit> {
    override fun invoke(error: Throwable) {
        Logger.critical("[n] PNAppMessage data could not be loaded. $error")

        if (callback != null) {
            callback.invoke(manager, error)
        }

        // the load attempt has finished
        manager.promptsLoading = false
    }
}
