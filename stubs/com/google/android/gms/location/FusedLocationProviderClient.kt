// Stand-in for Google Play services' FusedLocationProviderClient (play-services-location is not
// served here): answers from the platform LocationManager's providers.
package com.google.android.gms.location

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Build
import android.os.CancellationSignal
import android.os.Looper
import com.google.android.gms.tasks.CancellationToken
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource

/**
 * Location client; callers must hold a location permission, else the tasks fail with a
 * SecurityException.
 */
@SuppressLint("MissingPermission")
class FusedLocationProviderClient internal constructor(context: Context) {

    private val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    /** The newest location any enabled provider knows, or null. */
    val lastLocation: Task<Location?>
        get() {
            val source = TaskCompletionSource<Location?>()
            try {
                source.setResult(
                    locationManager.getProviders(true)
                        .mapNotNull { locationManager.getLastKnownLocation(it) }
                        .maxByOrNull { it.elapsedRealtimeNanos }
                )
            } catch (e: SecurityException) {
                source.setException(e)
            }
            return source.task
        }

    /**
     * One current fix from the provider best suited to [priority]; the task completes with null
     * when no provider is enabled, and stays open until a fix arrives or [cancellationToken] is
     * cancelled.
     */
    fun getCurrentLocation(priority: Int, cancellationToken: CancellationToken?): Task<Location?> {
        val source = TaskCompletionSource<Location?>()
        val preferred = if (priority == LocationRequest.PRIORITY_HIGH_ACCURACY) {
            listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
        } else {
            listOf(LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER)
        }
        val provider = preferred.firstOrNull { locationManager.isProviderEnabled(it) }
        if (provider == null) {
            source.setResult(null)
            return source.task
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val signal = CancellationSignal()
                cancellationToken?.onCanceledRequested { signal.cancel() }
                locationManager.getCurrentLocation(provider, signal, Runnable::run) { source.trySetResult(it) }
            } else {
                @Suppress("DEPRECATION")
                locationManager.requestSingleUpdate(provider, { source.trySetResult(it) }, Looper.getMainLooper())
            }
        } catch (e: SecurityException) {
            source.setException(e)
        }
        return source.task
    }
}
