package com.torneren.android.app.utils.location

import android.location.Location

/**
 * Outcome of a zip lookup.
 */
sealed class ZipResult {
    /** A valid [zip], with the device [location] it was found for when one was looked up. */
    data class Ok(val zip: String, val location: Location? = null) : ZipResult()

    /** The lookup failed for [errorType], with the underlying [error] when there is one. */
    data class Error(val errorType: LocationError, val error: Throwable? = null) : ZipResult()
}
