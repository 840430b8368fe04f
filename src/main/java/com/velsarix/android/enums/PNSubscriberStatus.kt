package com.velsarix.android.enums

import android.content.pm.PackageManager

/**
 * The subscriber state the SDK last stored for notifications.
 */
enum class PNSubscriberStatus {
    SUBSCRIBED,
    DISMISSED,
    DENIED,
    NOT_DETERMINED;

    companion object {
        /** A dismissal wins over the stored status; no stored status means not determined. */
        fun from(authorizationStatus: Int?, isDismissed: Boolean): PNSubscriberStatus = when {
            isDismissed -> DISMISSED
            authorizationStatus == PackageManager.PERMISSION_GRANTED -> SUBSCRIBED
            authorizationStatus == PackageManager.PERMISSION_DENIED -> DENIED
            else -> NOT_DETERMINED
        }
    }
}
