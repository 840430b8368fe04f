package com.torneren.android.app.application

import android.location.Location

/**
 * Distances between coordinates.
 */
object DistanceCalculator {
    /** The distance in meters between two points, on the WGS84 ellipsoid. */
    fun meterDistanceBetweenPoints(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
        val results = FloatArray(1)
        Location.distanceBetween(lat1, lng1, lat2, lng2, results)
        return results[0].toDouble()
    }
}
