package com.torneren.android.app.ads_analytics

import android.content.Context
import com.braze.Braze
import com.braze.models.outgoing.BrazeProperties
import com.torneren.android.app.utils.CoroutineDispatcherProvider
import com.torneren.android.app.utils.DataUtils
import com.torneren.android.app.utils.StationResourceResolver
import com.torneren.android.app.utils.location.IActiveZipTracker
import com.torneren.android.app.utils.location.ILocationDisclaimerManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * [BrazeAnalytics] on the Braze SDK. Calls return at once; the stored zips are read and handed
 * to Braze in the background, and Braze sends them on its own schedule.
 *
 * @param locationDisclaimerManager passed by the DI graph but not needed: a zip from the device
 * location exists only once the disclaimer is accepted (the zip lookup checks it), and a typed-in
 * zip needs no disclaimer.
 */
class BrazeAnalyticsImpl(
    private val context: Context,
    private val braze: Braze,
    private val activeZipTracker: IActiveZipTracker,
    private val stationResourceResolver: StationResourceResolver,
    @Suppress("UNUSED_PARAMETER") locationDisclaimerManager: ILocationDisclaimerManager,
    dispatchers: CoroutineDispatcherProvider,
) : BrazeAnalytics {

    private val scope = CoroutineScope(SupervisorJob() + dispatchers.bg)

    override fun updateBrazeCurrentZip() {
        scope.launch {
            val zip = shareableZip() ?: return@launch
            braze.currentUser?.setCustomUserAttribute(CURRENT_ZIP_ATTRIBUTE, zip)
        }
    }

    override fun checkedWeather() {
        scope.launch {
            // The event names the station (site code) it comes from.
            val properties = BrazeProperties()
                .addProperty(SITE_PROPERTY, context.getString(stationResourceResolver.twcSiteCodeResId))
            shareableZip()?.let { properties.addProperty(ZIP_PROPERTY, it) }
            braze.logCustomEvent(CHECKED_WEATHER_EVENT, properties)
        }
    }

    /** The active zip, unless none valid is stored yet (an empty default). */
    private fun shareableZip(): String? = activeZipTracker.activeZip.takeIf { DataUtils.isZipValid(it) }

    private companion object {
        private const val CURRENT_ZIP_ATTRIBUTE = "current_zip"
        private const val CHECKED_WEATHER_EVENT = "checked_weather"
        private const val SITE_PROPERTY = "site"
        private const val ZIP_PROPERTY = "zip"
    }
}
