package com.torneren.android.app.ads_analytics

import android.os.Process
import android.os.SystemClock
import com.torneren.android.app.ads_analytics.firebase.FirebaseAnalyticsManager
import com.torneren.android.app.ads_analytics.ga.GoogleAnalyticsService
import com.torneren.android.app.utils.kotlinextensions.LOG_TAG
import timber.log.Timber

/**
 * [IAnalyticsService] over the app's analytics back ends.
 */
class AnalyticsService(
    private val googleAnalyticsService: GoogleAnalyticsService,
    private val firebaseAnalyticsManager: FirebaseAnalyticsManager,
    private val comscoreWrapper: ComscoreWrapper,
) : IAnalyticsService {

    // Process start on the wall clock, so timings measure from the app's launch, not this object's.
    override val startTime: Long =
        System.currentTimeMillis() - (SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime())

    override fun sendTiming(category: String, timeMs: Long, label: String) {
        Timber.tag(LOG_TAG).i("timing %s/%s: %d ms", category, label, timeMs)
    }
}
