/*
 * Routes a TWC data payload to the lightning or the start/stop precipitation handler by the
 * integer in its "typ" entry, and returns whether that handler sent an alert.
 */
package com.torneren.android.app.push.twc

import com.torneren.android.app.utils.kotlinextensions.LOG_TAG
import timber.log.Timber

class TWCPushHandler(
    private val lightningPushHandler: LightningPushHandler,
    private val startStopPrecipitationPushHandler: StartStopPrecipitationPushHandler
) {

    fun handle(data: Map<String, String>): Boolean {
        var alertSent = false
        if (data.isNotEmpty()) {
            Timber.tag(this.LOG_TAG).d("TWC message data payload: $data")
            val type = data["typ"]
            // A missing or non-numeric "typ" becomes null and falls to the else branch, leaving
            // the result false; "3" goes to lightning, and "08" parses to 8.
            when (type?.toIntOrNull()) {
                3 /* lightning alert */ -> {
                    alertSent = lightningPushHandler.process(data)
                }
                8 /* start/stop precipitation */ -> {
                    alertSent = startStopPrecipitationPushHandler.process(data)
                }
                else -> {
                    Timber.tag(this.LOG_TAG).w("Could not process TWC type $type")
                }
            }
        }
        return alertSent
    }
}
