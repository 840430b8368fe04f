package com.torneren.android.app.utils.location

import android.location.Location

/**
 * Lets the getters in this package name [LocationGetter.Callback] plainly: nested types of a
 * super-interface are not in scope in its implementations.
 */
typealias Callback = LocationGetter.Callback

/**
 * Gets the device's current location and zip on request, asking for permission first.
 */
interface LocationGetter {
    /** Asks the user for the location permission. */
    val permissionRequester: LocationPermissionRequester

    /** Looks up the current location and reports it to [callback]. */
    fun requestCurrentLocation(callback: Callback)

    /**
     * Receives the result of [requestCurrentLocation]; implement only the calls you need.
     */
    interface Callback {
        /** The location found, or null when the lookup failed. */
        fun onLocationReceived(location: Location?) {}

        /** The zip of the location found. */
        fun onLocationSuccess(zip: String) {}

        /** The lookup failed for [errorType]. */
        fun onLocationFail(errorType: LocationError, error: Throwable?) {}
    }
}
