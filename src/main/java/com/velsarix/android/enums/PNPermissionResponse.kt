package com.velsarix.android.enums

import android.content.pm.PackageManager

/**
 * The outcome of a notification-permission request.
 */
enum class PNPermissionResponse {
    GRANTED,
    DENIED,
    DISMISSED;

    companion object {
        /** Maps a [PackageManager] permission result (0 granted, -1 denied); anything else is dismissed. */
        fun from(status: Int): PNPermissionResponse = when (status) {
            PackageManager.PERMISSION_GRANTED -> GRANTED
            PackageManager.PERMISSION_DENIED -> DENIED
            else -> DISMISSED
        }
    }
}
