package com.torneren.android.app.utils

import com.braze.Braze
import com.torneren.android.app.ads_analytics.BrazeAnalytics
import com.torneren.android.app.utils.location.IActiveZipTracker

/**
 * Follow-me weather on the engagement profile.
 */
class BrazeFollowMeWeatherUtils(
    private val braze: Braze,
    private val activeZipTracker: IActiveZipTracker,
    private val brazeAnalytics: BrazeAnalytics,
) : BrazeFollowMeManager
