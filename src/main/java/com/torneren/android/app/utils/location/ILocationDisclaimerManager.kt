package com.torneren.android.app.utils.location

/**
 * Decides whether the user must agree to a (new) location disclaimer.
 */
interface ILocationDisclaimerManager {
    /** True when no disclaimer newer than the accepted one is due. */
    val hasUserAcceptedDisclaimer: Boolean

    /** Starts checking resumed activities for a due disclaimer. */
    fun startMonitoring()

    /** Stops the checks started by [startMonitoring]. */
    fun stopMonitoring()

    /** Records that the user accepted disclaimer [version]. */
    fun onUserAcceptedLocationDisclaimer(version: Int)
}
