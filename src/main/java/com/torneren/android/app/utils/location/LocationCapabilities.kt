package com.torneren.android.app.utils.location

import android.content.Context
import android.location.LocationManager
import androidx.core.location.LocationManagerCompat
import com.google.android.gms.location.LocationRequest
import com.hearst.android.hub.androidutils.permissions.hasLocationPermissions

/**
 * Checks, before any location is requested, that one may be: the permission is granted, the
 * location disclaimer is accepted and location is switched on.
 *
 * [locationRequest] is what the lookup will ask for; the device-wide location switch covers every
 * request kind, so no per-request setting is checked.
 *
 * @return the first problem found (and its throwable, if any), or a pair of nulls.
 */
fun checkForErrorInLocationCapabilities(
    context: Context,
    locationRequest: LocationRequest,
    locationDisclaimerManager: ILocationDisclaimerManager,
): Pair<LocationError?, Throwable?> {
    val locationManager = context.getSystemService(LocationManager::class.java)
    val error = when {
        !context.hasLocationPermissions() -> LocationError.NO_PERMISSION
        !locationDisclaimerManager.hasUserAcceptedDisclaimer -> LocationError.DISCLAIMER_NOT_ACCEPTED
        locationManager == null || !LocationManagerCompat.isLocationEnabled(locationManager) -> LocationError.LOCATION_DISABLED
        else -> null
    }
    return Pair(error, null)
}
