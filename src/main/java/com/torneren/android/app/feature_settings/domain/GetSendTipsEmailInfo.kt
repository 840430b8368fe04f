package com.torneren.android.app.feature_settings.domain

import android.content.Context
import com.torneren.android.app.utils.StationResourceResolver

/**
 * The news tip e-mail.
 */
class GetSendTipsEmailInfo(
    private val context: Context,
    private val stationResourceResolver: StationResourceResolver,
)
