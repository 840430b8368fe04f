// Stand-in for the maker's googleapiutils library (not published): location lookups on the
// location client, each bounded by a timeout.
package com.hearst.android.hub.googleapiutils

import android.location.Location
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.tasks.CancellationTokenSource
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withTimeoutOrNull

/**
 * A fresh high-accuracy fix, or null when none arrives within [timeoutMs] or the lookup fails.
 */
suspend fun FusedLocationProviderClient.getFreshLocationWithTimeout(timeoutMs: Long): Location? {
    val cancellation = CancellationTokenSource()
    return try {
        withTimeoutOrNull(timeoutMs) {
            getCurrentLocation(LocationRequest.PRIORITY_HIGH_ACCURACY, cancellation.token).await()
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        null
    } finally {
        // Stops the provider request when the timeout ends the wait.
        cancellation.cancel()
    }
}

/**
 * The last known location, or null when there is none, it takes longer than [timeoutMs] or the
 * lookup fails.
 */
suspend fun FusedLocationProviderClient.getLastKnownLocationOrNull(timeoutMs: Long): Location? =
    try {
        withTimeoutOrNull(timeoutMs) { lastLocation.await() }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        null
    }
