/*
 * Maps each per-station resource id of StationResourceResolver to this build's own string
 * resources, fixed at construction.
 */
package com.torneren.android.app.utils

import com.torneren.android.app.R

/**
 * This station's resources.
 */
class StationResourceResolverImpl : StationResourceResolver {
    override val twcSiteCodeResId: Int = R.string.twc_site_code
    override val stationWebsiteUrlResId: Int = R.string.station_website_url
    override val appNameResId: Int = R.string.app_name
}
