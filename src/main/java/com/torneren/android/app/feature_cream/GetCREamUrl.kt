package com.torneren.android.app.feature_cream

import android.content.Context
import com.torneren.android.app.utils.StationResourceResolver

/**
 * The recommendation request address of this station.
 */
class GetCREamUrl(
    private val context: Context,
    private val stationResourceResolver: StationResourceResolver,
)
