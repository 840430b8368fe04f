/*
 * Turns the URI string of a tapped push notification into a Uri and hands it to DeeplinkSolver,
 * logging any failure as a warning.
 */
package com.torneren.android.app.push.velsarix

import android.content.Context
import android.net.Uri
import com.hearst.android.hub.androidutils.miscellaneous.LOG_TAG
import com.torneren.android.app.utils.DeeplinkSolver
import timber.log.Timber

/**
 * The Handler class to deal with push opened(and tapped) notifications
 */
class VelsarixNotificationOpenHandler(
    private val deeplinkSolver: DeeplinkSolver
) {

    fun onPushOpened(context: Context, uriString: String) {
        Timber.tag(this.LOG_TAG).d("VelsarixNotificationOpenHandler push uri: $uriString")
        // The catch covers both parsing and handleAppLink, so the caller gets no signal when a
        // link is not handled.
        try {
            val uri = Uri.parse(uriString)
            deeplinkSolver.handleAppLink(context, uri)
        } catch (e: Exception) {
            Timber.tag(this.LOG_TAG).w(e, "VelsarixNotificationOpenHandler push exception. uri: $uriString")
        }
    }
}
