/*
 * Connects the utility map view holder to location lookup, and also serves as the permission
 * requester for that lookup. requestUserLocation goes through a lazily built
 * FeedActivityLocationGetter, which receives this object both as its coroutine scope and as its
 * permission requester. When that getter calls askForLocationPermission, the result callback is
 * stored and the activity's permission flow starts. When the flow finishes, the handler reads the
 * activity's actual permission state, reports it once and clears the stored callback.
 */
package com.torneren.android.app.feed.views.utilitymap.permission

import android.location.Location
import com.hearst.android.hub.androidutils.permissions.hasLocationPermissions
import com.torneren.android.app.application.BrazeGeoHashSetter
import com.torneren.android.app.application.permissions.PermissionsActivity
import com.torneren.android.app.feed.views.utilitymap.UtilityMapViewHolder
import com.torneren.android.app.utils.location.AddressResolverImpl
import com.torneren.android.app.utils.location.FeedActivityLocationGetter
import com.torneren.android.app.utils.location.IActiveZipTracker
import com.torneren.android.app.utils.location.LocationGetter
import com.torneren.android.app.utils.location.LocationPermissionRequester
import com.torneren.android.app.utils.location.ZipGetter
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.CoroutineContext

class UtilityMapLocationPermissionHandler(
    val activity: PermissionsActivity,
    private val activeZipTracker: IActiveZipTracker,
    private val brazeGeoHashSetter: BrazeGeoHashSetter,
    utilityMapViewHolder: UtilityMapViewHolder,
    override val coroutineContext: CoroutineContext
) : LocationPermissionRequester, CoroutineScope {

    /**
     * Built on first access, which only happens through locationGetter, so nothing is constructed
     * until a location is first requested.
     */
    private val zipGetter: ZipGetter by lazy {
        ZipGetter(
            context = activity,
            addressResolver = AddressResolverImpl(activity),
            activeZipTracker = activeZipTracker,
            brazeGeoHashSetter = brazeGeoHashSetter
        )
    }

    private val locationGetter: LocationGetter by lazy {
        // This handler is passed twice: once as the coroutine scope and once as the permission
        // requester.
        FeedActivityLocationGetter(
            this,
            zipGetter = zipGetter,
            permissionRequester = this
        )
    }

    // Hands the requested location over to the utility map
    private val locationGetterCallback: LocationGetter.Callback = object : LocationGetter.Callback {
        override fun onLocationReceived(location: Location?) {
            utilityMapViewHolder.onUserLocationReceived(location)
        }
    }

    /**
     * Result callback of the pending location permission request.
     */
    private var onLocationPermissionResultCallback: ((Boolean) -> Unit)? = null

    fun requestUserLocation() {
        locationGetter.requestCurrentLocation(locationGetterCallback)
    }

    /**
     * Only one pending callback is kept, so a second call before the first request finishes
     * replaces it and the earlier onResult is never invoked.
     */
    override fun askForLocationPermission(onResult: (Boolean) -> Unit) {
        onLocationPermissionResultCallback = onResult
        activity.askForLocationPermissionsWithRationaleIfNeeded(
            permissionRequestCode = LOCATION_PERMISSION_ADD_MAP,
            showRationaleFirst = false,
            onRequestCompletedCallback = ::onLocationPermissionRequestFinished
        )
    }

    private fun onLocationPermissionRequestFinished() {
        // The result comes from the activity's current permission state rather than from the
        // request itself, so "true" means the permission is actually held.
        val permissionGranted = activity.hasLocationPermissions()
        onLocationPermissionResultCallback?.invoke(permissionGranted)
        // Cleared so that a later completion with no new request invokes nothing.
        onLocationPermissionResultCallback = null
    }

    private companion object {
        private const val LOCATION_PERMISSION_ADD_MAP = 85
    }
}
