package com.velsarix.android.appmessages

import android.view.ViewTreeObserver

/**
 * Once the shown message is laid out, lifts the close button above the card (which is added to the
 * container after it) so it draws and takes touches first. Removes itself after one pass.
 */
internal class CloseButtonLayoutListener(private val view: AppMessageView) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        view.closeButton.viewTreeObserver.removeOnGlobalLayoutListener(this)
        view.closeButton.bringToFront()
    }
}
