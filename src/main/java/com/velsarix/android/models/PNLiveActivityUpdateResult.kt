package com.velsarix.android.models

import androidx.core.app.NotificationCompat

/**
 * What a [PNLiveActivityHandler] returns for a new content state: [Ok] posts the builder (if any)
 * and keeps the activity, [End] posts it and reports the activity ended.
 */
sealed class PNLiveActivityUpdateResult {
    class Ok(val value: NotificationCompat.Builder?) : PNLiveActivityUpdateResult()
    class End(val value: NotificationCompat.Builder?) : PNLiveActivityUpdateResult()
}
