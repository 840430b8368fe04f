package com.velsarix.android.enums

/**
 * Why the SDK stopped working for this user.
 */
enum class PNExitReason {
    /** The user asked for their data to be deleted. */
    UDR,
    /** Notification permission was denied. */
    PERMISSIONS_DENIED
}
