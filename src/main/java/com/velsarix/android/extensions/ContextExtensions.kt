package com.velsarix.android.extensions

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

/** Puts this text on the system clipboard. */
internal fun String.copyToClipboard(context: Context) {
    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    clipboard.setPrimaryClip(ClipData.newPlainText("PushSDK", this))
}

/** True on screens at least 600dp wide at their narrowest, the usual tablet line. */
internal fun Context.isTablet(): Boolean = resources.configuration.smallestScreenWidthDp >= 600
