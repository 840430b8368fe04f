// Stand-in for Google Play services' LocationServices (play-services-location is not served
// here): hands out a FusedLocationProviderClient that works on the platform LocationManager.
package com.google.android.gms.location

import android.content.Context

/**
 * Entry point to the location client.
 */
object LocationServices {
    /** A location client for [context]'s application. */
    @JvmStatic
    fun getFusedLocationProviderClient(context: Context): FusedLocationProviderClient =
        FusedLocationProviderClient(context.applicationContext ?: context)
}
