package com.velsarix.android.appmessages

import com.velsarix.android.Logger
import com.velsarix.android.PNHelpers

internal class LoadUrlErrorHandler(private val messageView: AppMessageView, private val url: String): (Throwable) -> Unit {

    companion object {
        /**
         * Load the given url into the web view
         *
         * @param messageView The message view to load the url into
         * @param url The url to load into the webview
         */
        fun loadUrl(messageView: AppMessageView, url: String) {
            messageView.webView.loadUrl(url)
        }
    }

    // Handler for errors that can occur while loading the url.
    override fun invoke(throwable: Throwable) {
        handleError(throwable)
    }

    /**
     * Logs the unexpected error and loads the url again on the UI thread.
     *
     * @param throwable The unexpected error that occurred while loading the url.
     */
    fun handleError(throwable: Throwable) {
        Logger.error(throwable.stackTraceToString())
        PNHelpers.runOnUiThread({
            loadUrl(messageView, url)
        })
    }
}
