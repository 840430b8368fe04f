package com.torneren.android.app.ads_analytics.firebase

import android.content.Context
import com.torneren.android.app.application.GetAppInformation

/**
 * Sends analytics events to Firebase.
 */
class FirebaseAnalyticsManager(
    private val getAppInformation: GetAppInformation,
    private val context: Context,
)
