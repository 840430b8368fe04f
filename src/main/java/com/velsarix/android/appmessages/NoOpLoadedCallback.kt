package com.velsarix.android.appmessages

internal object NoOpLoadedCallback: (AppMessageController, Throwable?) -> Unit {
    // Ignores the result of a load, successful or not.
    override fun invoke(controller: AppMessageController, throwable: Throwable?) { return }
}
