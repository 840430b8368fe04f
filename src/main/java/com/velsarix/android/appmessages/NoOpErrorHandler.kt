package com.velsarix.android.appmessages

internal object NoOpErrorHandler: (AppMessageController, Throwable?) -> Unit {
    // No-op error handler.
    override fun invoke(controller: AppMessageController, throwable: Throwable?) { return }
}
