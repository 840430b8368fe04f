package com.torneren.android.app.utils.location

/**
 * Keeps the zips the app can show weather for and decides which one is active.
 */
interface IActiveZipTracker {
    /** Zip used when no manual or location zip applies. */
    var defaultZip: String

    /** Zip the user typed in; empty when none. */
    var userManuallyInputtedZip: String

    /** Zip of the device's current location, null until a lookup or the location button sets it. */
    var userCurrentLocationZip: String?

    /** Zip saved for "follow me" alerts. */
    var followMeZip: String

    /** Whether "follow me" alerts are on. */
    val isFollowMeEnabled: Boolean

    /** The zip the app currently shows weather for. */
    val activeZip: String

    /** Recent zip searches, as JSON; empty when none. */
    var zipQueries: String

    /** True while a current-location zip lookup is in flight. */
    var shouldWaitForCurrentZipUpdate: Boolean

    /** Starts a lookup of the device's current zip when location permission is held. */
    fun updateCurrentUserLocation()

    /** Records a zip the user typed in. */
    fun onUserManuallyInputtedZip(zip: String)

    /** Records the zip found through the "my location" button. */
    fun onUserGotZipViaLocationButton(zip: String)
}
