package com.velsarix.android.appmessages

internal class ScriptResultCallback(private val messageView: AppMessageView) : (String, Int, String?) -> Unit {

    override fun invoke(res: String, index: Int, extra: String?) {
        messageView.injectScripts(res)
    }
}
