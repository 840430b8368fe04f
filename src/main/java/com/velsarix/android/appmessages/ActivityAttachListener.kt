package com.velsarix.android.appmessages

import android.app.Activity

/** Called with the next activity that becomes available. */
typealias ActivityAttachListener = (Activity) -> Unit
