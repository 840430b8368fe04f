/*
 * Collects callbacks that want the current location, asks for location permission on each request
 * and sends one shared result to every waiting callback. When permission is granted, the zip is
 * looked up through ZipGetter in the supplied scope. When it is refused, a NO_PERMISSION error is
 * sent. Both the log line and the delivery happen on the main dispatcher. After delivery the list
 * is emptied, so each callback is invoked at most once per result.
 */
package com.torneren.android.app.utils.location

import com.torneren.android.app.utils.kotlinextensions.LOG_TAG
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * This class MUST ONLY be used while FeedActivity is alive.
 * This class handles NOTHING outside of location grabbing.
 *
 * Some other class(es) must handle setting zip codes/refreshing feeds
 */
class FeedActivityLocationGetter(
    private val coroutineScope: CoroutineScope,
    private val zipGetter: ZipGetter,
    override val permissionRequester: LocationPermissionRequester
) : LocationGetter,
    CoroutineScope by coroutineScope {

    /**
     * A callback added while a lookup is still running receives that lookup's result too.
     */
    private var locationRequestCallbacks = mutableListOf<Callback>()

    override fun requestCurrentLocation(callback: Callback) {
        locationRequestCallbacks.add(callback)

        permissionRequester.askForLocationPermission {
            if (it) {
                onPermissionSuccess()
            } else {
                onPermissionFailure()
            }
        }
    }

    private fun onPermissionSuccess() = launch {
        withContext(Dispatchers.Main) {
            Timber.tag(LOG_TAG).i("onPermissionSuccess")
        }

        // Runs on whatever dispatcher the supplied scope provides. Only the logging and the
        // delivery are moved to Main.
        val zipResult = zipGetter.getCurrentZip()

        withContext(Dispatchers.Main) {
            propagateResultToListeners(zipResult)
        }
    }

    private fun onPermissionFailure() {
        launch(Dispatchers.Main) {
            propagateResultToListeners(ZipResult.Error(LocationError.NO_PERMISSION))
        }
    }

    /**
     * onLocationReceived is always called before onLocationSuccess or onLocationFail, and it gets
     * null on error.
     */
    fun propagateResultToListeners(zipResult: ZipResult) {
        when (zipResult) {
            is ZipResult.Ok -> {
                locationRequestCallbacks.forEach {
                    it.onLocationReceived(zipResult.location)
                    it.onLocationSuccess(zipResult.zip)
                }
            }
            is ZipResult.Error -> {
                locationRequestCallbacks.forEach {
                    it.onLocationReceived(null)
                    it.onLocationFail(zipResult.errorType, zipResult.error)
                }
            }
        }
        // Emptied after delivery so that a later result does not call these callbacks again.
        locationRequestCallbacks.clear()
    }
}
