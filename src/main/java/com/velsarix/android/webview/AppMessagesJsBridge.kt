package com.velsarix.android.webview

import android.webkit.JavascriptInterface
import com.velsarix.android.appmessages.AppMessageView
import com.velsarix.android.extensions.JsonConfig
import com.velsarix.android.models.PNAppMessageInteraction
import com.velsarix.android.models.PNAppMessageInternalResponse

/**
 * `window.AppMessages` in an app message's page: the page posts its interactions (page loaded,
 * buttons, close) and its internal events (resizes) as JSON. They reach the view on the WebView's
 * bridge thread, as the view's handlers expect (they hop to the UI thread themselves).
 */
internal class AppMessagesJsBridge(private val view: AppMessageView) {
    /** An interaction, e.g. `{"id":"IAM_PRIMARY","type":"OPEN_URL","landing_url":"https://…"}`. */
    @JavascriptInterface
    fun postMessage(message: String) {
        val interaction = try {
            JsonConfig.json.decodeFromString(PNAppMessageInteraction.serializer(), message)
        } catch (error: IllegalArgumentException) {
            view.appMessageViewDidFailToDecodeJavascriptMessage(message, error)
            return
        }
        view.appMessageViewDidReceiveJavascriptMessage(interaction)
    }

    /** An internal event, e.g. `{"source":"WINDOW_RESIZE","data":{"payload":{"rect":{"height":240}}}}`. */
    @JavascriptInterface
    fun postInternalMessage(message: String) {
        val response = try {
            JsonConfig.json.decodeFromString(PNAppMessageInternalResponse.serializer(), message)
        } catch (error: IllegalArgumentException) {
            view.appMessageViewDidFailToDecodeJavascriptMessage(message, error)
            return
        }
        view.appMessageViewDidReceiveJavascriptInternalMessage(response)
    }
}
