package com.velsarix.android.appmessages

import android.view.View

/** Animates a message view in and out, calling back when done. */
interface MessageAnimator {
    fun animateEnter(view: View, callback: (() -> Unit)?)

    fun animateExit(view: View, callback: (() -> Unit)?)
}
