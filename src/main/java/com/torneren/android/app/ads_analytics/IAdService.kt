package com.torneren.android.app.ads_analytics

import android.content.Context

/**
 * The device's advertising id and the ad site of the current api mode.
 */
interface IAdService {

    /** True if the user opted out of interest-based advertising. */
    fun isLimitAdTrackingEnabled(): Boolean

    /** The advertising id, or "" until it has been obtained. */
    fun getAdId(): String

    /** The ad site: the station in "prod" mode, else the api mode itself. */
    fun getArgSite(context: Context): String
}
