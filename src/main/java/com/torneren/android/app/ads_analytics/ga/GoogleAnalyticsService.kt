package com.torneren.android.app.ads_analytics.ga

import android.content.Context
import com.torneren.android.app.ads_analytics.firebase.FirebaseAnalyticsManager
import com.torneren.android.app.utils.location.IActiveZipTracker

/**
 * Screen and timing analytics.
 */
class GoogleAnalyticsService(
    private val firebaseAnalyticsManager: FirebaseAnalyticsManager,
    private val activeZipTracker: IActiveZipTracker,
    private val context: Context,
)
