package com.velsarix.android.appmessages

/** The message view's side of its container: layout changes and the swipe-dismiss action. */
interface AppMessageLayoutCallbacks : AppMessageCallbackHolder {
    fun onSizeChanged(w: Int, h: Int)

    fun onPositionChanged(x: Float, y: Float)
}
