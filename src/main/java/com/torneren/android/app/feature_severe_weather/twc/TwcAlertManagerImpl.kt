/*
 * Combines storm and lightning alert behaviour, forwarded through Kotlin interface delegation to
 * the two injected managers, with a zip code lookup backed by the zip getter. getZipForLocation
 * asks the getter for a ZipResult, logs it, then returns only the zip from a successful result.
 */
package com.torneren.android.app.feature_severe_weather.twc

import android.location.Location

import com.hearst.android.hub.androidutils.miscellaneous.LOG_TAG
import com.torneren.android.app.utils.LightningAlertManagerInterface
import com.torneren.android.app.utils.StormAlertManagerInterface
import com.torneren.android.app.utils.TwcAlertManager
import com.torneren.android.app.utils.kotlinextensions.LOG_TAG as errorLogTag
import com.torneren.android.app.utils.location.IZipGetter
import com.torneren.android.app.utils.location.ZipResult

import org.koin.core.component.KoinComponent

import timber.log.Timber

class TwcAlertManagerImpl(
    stormAlertManager: StormAlertManagerInterface,
    lightningAlertManager: LightningAlertManagerInterface,
    private val zipGetter: IZipGetter,
) : KoinComponent,
    StormAlertManagerInterface by stormAlertManager,
    LightningAlertManagerInterface by lightningAlertManager,
    TwcAlertManager {

    override suspend fun getZipForLocation(location: Location): String? {
        Timber.tag(LOG_TAG).d("Fetching zip for location: $location")
        // Logging runs through also before the result is unwrapped, so both outcomes are logged.
        // Any Error result collapses to null, so callers cannot tell failure kinds apart.
        return zipGetter.getZipForLocation(location).also(::logZipResult).let { result ->
            if (result is ZipResult.Ok) {
                result.zip
            } else {
                null
            }
        }
    }

    private fun logZipResult(zipResult: ZipResult) = when (zipResult) {
        is ZipResult.Ok -> Timber.tag(LOG_TAG).d("Successfully fetched zip: ${zipResult.zip}")
        is ZipResult.Error -> Timber.tag(errorLogTag).w(null as Throwable?, "Failed to fetch zip: ${zipResult.errorType}")
    }
}
