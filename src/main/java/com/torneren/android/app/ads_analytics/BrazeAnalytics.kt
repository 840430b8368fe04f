package com.torneren.android.app.ads_analytics

/**
 * What the app tells Braze about the user's weather use.
 */
interface BrazeAnalytics {
    /** Sets the user's current zip on the Braze user, after it changed. */
    fun updateBrazeCurrentZip()

    /** Logs that the user looked at the weather. */
    fun checkedWeather()
}
