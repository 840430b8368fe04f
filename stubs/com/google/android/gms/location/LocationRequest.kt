// Stand-in for Google Play services' LocationRequest (play-services-location is not served here):
// only the factory and the priority the app uses.
package com.google.android.gms.location

/**
 * What kind of location fix is wanted.
 */
class LocationRequest private constructor() {
    companion object {
        /** Ask for the most accurate fix available. */
        const val PRIORITY_HIGH_ACCURACY = 100

        /** A request with default settings. */
        @JvmStatic
        fun create(): LocationRequest = LocationRequest()
    }
}
