package com.torneren.android.app.feature_settings.domain

import android.content.Context
import com.torneren.android.app.application.GetAppInformation
import com.torneren.android.app.utils.StationResourceResolver

/**
 * The bug report e-mail.
 */
class GetBugReportEmailInfo(
    private val context: Context,
    private val getAppInformation: GetAppInformation,
    private val stationResourceResolver: StationResourceResolver,
)
