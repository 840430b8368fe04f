package com.torneren.android.app.utils.location

/**
 * Asks the user for the location permission.
 */
interface LocationPermissionRequester {
    /** Asks for the permission and calls [onResult] with whether it is granted. */
    fun askForLocationPermission(onResult: (Boolean) -> Unit)
}
