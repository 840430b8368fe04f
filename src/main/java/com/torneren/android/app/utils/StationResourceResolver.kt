package com.torneren.android.app.utils

/**
 * String resources that differ per station.
 */
interface StationResourceResolver {
    /** The station's site code at the alert-registration API. */
    val twcSiteCodeResId: Int
    /** The station's website. */
    val stationWebsiteUrlResId: Int
    /** The app's name. */
    val appNameResId: Int
}
