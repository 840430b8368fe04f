/*
 * Resolves the device's current postal code by checking location capabilities, getting a fresh or
 * last-known fix from the fused location provider, passing that fix to brazeGeoHashSetter, and
 * then reverse-geocoding it through addressResolver. A zip counts only if DataUtils.isZipValid
 * accepts it. Each failing stage returns its own ZipResult.Error, and only a successful lookup is
 * stored in activeZipTracker.userCurrentLocationZip.
 */
package com.torneren.android.app.utils.location

import android.content.Context
import android.location.Location
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.hearst.android.hub.googleapiutils.getFreshLocationWithTimeout
import com.hearst.android.hub.googleapiutils.getLastKnownLocationOrNull
import com.torneren.android.app.application.BrazeGeoHashSetter
import com.torneren.android.app.utils.DataUtils
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ZipGetter(
    private val context: Context,
    private val addressResolver: AddressResolver,
    private val activeZipTracker: IActiveZipTracker,
    private val brazeGeoHashSetter: BrazeGeoHashSetter
) : KoinComponent, IZipGetter {

    private val locationDisclaimerManager: ILocationDisclaimerManager by inject()

    /**
     * The capability check runs before any location request. The geohash is set before the zip
     * lookup, so it is sent even when no zip can be resolved.
     */
    override suspend fun getCurrentZip(): ZipResult {
        val locRequest = LocationRequest.create()

        val (capabilitiesError, throwable) =
            checkForErrorInLocationCapabilities(context, locRequest, locationDisclaimerManager)
        if (capabilitiesError != null) {
            return ZipResult.Error(capabilitiesError, throwable)
        }

        val location = getLocation(context)
            ?: return ZipResult.Error(LocationError.FAILED_TO_GET_LOCATION)

        brazeGeoHashSetter.setBrazeUserGeoHash(location)

        // apply returns the result unchanged, so an Error leaves the previously stored
        // current-location zip as it was.
        return getZipForLocation(location).apply {
            if (this is ZipResult.Ok) {
                activeZipTracker.userCurrentLocationZip = zip
            }
        }
    }

    override suspend fun getZipForLocation(location: Location): ZipResult {
        // A null address, a null zip or a zip rejected by isZipValid all end up as
        // COULD_NOT_GET_LOC_NAME.
        val name = addressResolver.getAddressFromLocation(
            location.latitude,
            location.longitude
        )?.zip?.takeIf { DataUtils.isZipValid(it) }

        if (name == null) return ZipResult.Error(LocationError.COULD_NOT_GET_LOC_NAME)

        return ZipResult.Ok(name, location)
    }

    private suspend fun getLocation(context: Context): Location? {
        val fusedLocationProvider = LocationServices.getFusedLocationProviderClient(context)
        // Fall back to the last known location when no fresh fix arrives in time
        return fusedLocationProvider.getFreshLocationWithTimeout(3000L)
            ?: fusedLocationProvider.getLastKnownLocationOrNull(500L)
    }
}
