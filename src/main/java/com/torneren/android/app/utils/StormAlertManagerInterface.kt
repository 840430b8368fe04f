package com.torneren.android.app.utils

import android.location.Location

/**
 * Registers the device for "storm approaching" alerts at its location.
 */
interface StormAlertManagerInterface {
    /** Re-registers when [location] is far from the registered point; true when nothing failed. */
    suspend fun updateStormAlertRegistrationIfNeeded(location: Location): Boolean

    /** Registers at the device's location; true when the server accepted it. */
    suspend fun registerForStormApproaching(needFreshLocation: Boolean): Boolean

    /** Unregisters the device; true when the server accepted it. */
    suspend fun unregisterForStormApproaching(): Boolean
}
