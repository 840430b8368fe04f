package com.torneren.android.app.utils.location

/**
 * Why a location or zip lookup failed.
 */
enum class LocationError {
    /** The location permission is not granted. */
    NO_PERMISSION,

    /** The user has not accepted the current location disclaimer. */
    DISCLAIMER_NOT_ACCEPTED,

    /** Location is switched off on the device. */
    LOCATION_DISABLED,

    /** Neither a fresh nor a last known location was available. */
    FAILED_TO_GET_LOCATION,

    /** No valid zip was found for the location. */
    COULD_NOT_GET_LOC_NAME,
}
