package com.velsarix.android.appmessages

import com.velsarix.android.AppMessageTarget

/** Holds what a swipe-dismissed message runs once it has slid off screen. */
interface AppMessageCallbackHolder : AppMessageTarget {
    val callback: () -> Unit
}
