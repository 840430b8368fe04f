package com.torneren.android.app.utils.location

/**
 * Turns coordinates into an address.
 */
interface AddressResolver {
    /** The address at the coordinates, or null when none is found. */
    suspend fun getAddressFromLocation(latitude: Double, longitude: Double): ResolvedAddress?
}
