package com.velsarix.android.appmessages

class ScriptResultCallback(private val messageView: AppMessageView) : (String, Int, String?) -> Unit {

    override fun invoke(res: String, index: Int, extra: String?) {
        messageView.injectScripts(res)
    }
}
