package com.velsarix.android

import android.app.Activity

/**
 * Set by the host (e.g. a cross-platform wrapper) to name the activity the SDK shows UI on when it
 * has not seen one start.
 */
interface PNPushSDKPlatformCallback {
    fun platformActivity(): Activity?
}
