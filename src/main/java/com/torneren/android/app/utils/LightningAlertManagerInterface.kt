package com.torneren.android.app.utils

import android.location.Location

/**
 * Registers the device for "lightning nearby" alerts at its location.
 */
interface LightningAlertManagerInterface {
    /** Re-registers when [location] is far from the registered point; true when nothing failed. */
    suspend fun updateLightningAlertRegistrationIfNeeded(location: Location): Boolean

    /** Registers at the device's location; true when the server accepted it. */
    suspend fun registerForNearbyLightning(needFreshLocation: Boolean): Boolean

    /** Unregisters the device; true when the server accepted it. */
    suspend fun unregisterForNearbyLightning(): Boolean
}
