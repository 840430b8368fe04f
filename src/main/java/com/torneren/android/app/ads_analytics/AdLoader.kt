package com.torneren.android.app.ads_analytics

import android.view.View

/**
 * Loads one ad slot's ad.
 */
interface AdLoader {

    /**
     * Requests a new ad, reusing [recycledAdView] (a view an earlier call returned) when given.
     * Returns the ad's view, or null when no request can be made.
     */
    fun loadNewAdRequest(recycledAdView: View?): View?
}
