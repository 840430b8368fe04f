package com.torneren.android.app.application

import android.location.Location
import com.braze.Braze
import com.torneren.android.app.utils.kotlinextensions.LOG_TAG
import timber.log.Timber

private const val GEOHASH_ALPHABET = "0123456789bcdefghjkmnpqrstuvwxyz"

/** 5 characters: a cell of about 5 km, coarse enough not to pin the user down. */
private const val GEOHASH_PRECISION = 5

/**
 * The manifest's application object; the DI graph hands it out both as [HTVApplication] and as
 * [BrazeGeoHashSetter].
 */
class Application : HTVApplication(), BrazeGeoHashSetter {

    override fun setBrazeUserGeoHash(location: Location) {
        val geoHash = geoHash(location.latitude, location.longitude)
        Timber.tag(LOG_TAG).d("setting user geohash $geoHash")
        Braze.getInstance(this).currentUser?.setCustomUserAttribute("geohash", geoHash)
    }

    /** Standard geohash: alternately halves the longitude and latitude ranges, 5 bits a character. */
    internal fun geoHash(latitude: Double, longitude: Double): String {
        val lat = doubleArrayOf(-90.0, 90.0)
        val lng = doubleArrayOf(-180.0, 180.0)
        val hash = StringBuilder()
        var evenBit = true
        var bits = 0
        var bitCount = 0
        while (hash.length < GEOHASH_PRECISION) {
            val range = if (evenBit) lng else lat
            val value = if (evenBit) longitude else latitude
            val mid = (range[0] + range[1]) / 2
            bits = bits shl 1
            if (value >= mid) {
                bits = bits or 1
                range[0] = mid
            } else {
                range[1] = mid
            }
            evenBit = !evenBit
            if (++bitCount == 5) {
                hash.append(GEOHASH_ALPHABET[bits])
                bits = 0
                bitCount = 0
            }
        }
        return hash.toString()
    }
}
