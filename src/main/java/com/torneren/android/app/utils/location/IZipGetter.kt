package com.torneren.android.app.utils.location

import android.location.Location

/**
 * Interface for getting the device's current ZIP code.
 */
interface IZipGetter {

    /**
     * Returns the device's current ZIP code result.
     */
    suspend fun getCurrentZip(): ZipResult

    /**
     * Returns the ZIP code result for a specific android.location.Location.
     */
    suspend fun getZipForLocation(location: Location): ZipResult
}
