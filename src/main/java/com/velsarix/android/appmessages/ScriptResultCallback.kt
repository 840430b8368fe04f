/*
 * Hands a fetched script body to the message view for injection, ignoring status and etag.
 */
package com.velsarix.android.appmessages

internal class ScriptResultCallback(private val messageView: AppMessageView) : (String, Int, String?) -> Unit {

    override fun invoke(body: String, status: Int, etag: String?) {
        messageView.injectScripts(body)
    }
}
