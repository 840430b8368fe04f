package com.torneren.android.app.utils.location

import android.content.Context
import android.location.Location
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.hearst.android.hub.androidutils.miscellaneous.LOG_TAG
import com.hearst.android.hub.googleapiutils.getFreshLocationWithTimeout
import com.hearst.android.hub.googleapiutils.getLastKnownLocationOrNull
import com.torneren.android.app.utils.CoroutineDispatcherProvider
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * A reusable helper for obtaining the device's location.
 *
 * It abstracts the logic of trying to get a fresh location update with a timeout
 * and falling back to the last known location if that fails.
 */
class GetLocationHelper(
    private val dispatchers: CoroutineDispatcherProvider,
    private val appContext: Context,
) {
    /**
     * Attempts to retrieve the user's current location.
     *
     * If [needFreshLocation] is true, it will first attempt to get a fresh location update,
     * waiting up to [maxTimeToWait]. If that fails or if [needFreshLocation]
     * is false, it will attempt to retrieve the last known location from the Android FLP.
     *
     * @param needFreshLocation Whether to try getting a fresh location update before
     * falling back to the last known location.
     * @param maxTimeToWait The maximum time in milliseconds to wait for a fresh location update.
     * @return The [Location] object if found, otherwise null.
     */
    suspend fun getLocation(
        needFreshLocation: Boolean,
        maxTimeToWait: Long = 5000,
    ): Location? = withContext(dispatchers.bg) {
        // A client is obtained on every call, from the application context.
        val fusedLocationProvider = LocationServices.getFusedLocationProviderClient(appContext)
        // Passing on an unrequested fresh fetch and a failed fresh fetch both yield null, so
        // either case runs the last-known fallback. The worst case therefore waits maxTimeToWait
        // plus 500 ms, which is 5500 ms by default.
        when (needFreshLocation) {
            true -> {
                // Timber.tag applies only to the next log call, so it must stay directly before
                // each Timber.d.
                Timber.tag(this@GetLocationHelper.LOG_TAG)
                Timber.d("Attempting to fetch fresh location...")
                fusedLocationProvider.getFreshLocation(maxTimeToWait)
            }

            false -> null
        } ?: run {
            Timber.tag(this@GetLocationHelper.LOG_TAG)
            Timber.d("Falling back to last known location...")
            fusedLocationProvider.getLastKnownLocation().also { location ->
                if (location == null) {
                    Timber.tag(this@GetLocationHelper.LOG_TAG)
                    Timber.d("No location available after attempting both fresh and last known.")
                }
            }
        }
    }

    private suspend fun FusedLocationProviderClient.getFreshLocation(maxWaitTimeIntervalMs: Long): Location? {
        return this.getFreshLocationWithTimeout(maxWaitTimeIntervalMs).also {
            Timber.tag(this@GetLocationHelper.LOG_TAG)
            Timber.d("Fetched fresh location: $it")
        }
    }

    private suspend fun FusedLocationProviderClient.getLastKnownLocation(): Location? =
        this.getLastKnownLocationOrNull(timeoutMs = 500).also {
            Timber.tag(this@GetLocationHelper.LOG_TAG)
            Timber.d("Fetched last known location: $it")
        }
}
