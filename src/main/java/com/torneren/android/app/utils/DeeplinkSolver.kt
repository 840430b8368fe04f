package com.torneren.android.app.utils

import android.content.Context
import android.net.Uri

/**
 * Opens a link: a screen of this app when the link names one, else the browser.
 */
interface DeeplinkSolver {

    /** Opens [uri] from [context]. */
    fun handleAppLink(context: Context, uri: Uri)
}
