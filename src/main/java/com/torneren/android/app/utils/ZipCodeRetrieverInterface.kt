package com.torneren.android.app.utils

import android.location.Location

/**
 * Finds the zip of a location.
 */
interface ZipCodeRetrieverInterface {
    /** The valid zip at [location], or null when none is found. */
    suspend fun getZipForLocation(location: Location): String?
}
