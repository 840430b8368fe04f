package com.torneren.android.app.ads_analytics

/**
 * The app's screen analytics.
 */
interface IAnalyticsService {

    /** Wall-clock time (ms) the app process started. */
    val startTime: Long

    /** Reports a duration of [timeMs] under [category] and [label]. */
    fun sendTiming(category: String, timeMs: Long, label: String)
}
