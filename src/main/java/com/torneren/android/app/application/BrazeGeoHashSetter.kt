package com.torneren.android.app.application

import android.location.Location

/**
 * Hands the user's coarse position (as a geohash) to the engagement SDK's user profile.
 */
interface BrazeGeoHashSetter {
    /** Stores the geohash of [location] on the current engagement-SDK user. */
    fun setBrazeUserGeoHash(location: Location)
}
