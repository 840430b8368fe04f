package com.torneren.android.feature_location_disclaimer.domain

import android.content.Context
import com.torneren.android.app.application.appconfig.AppConfigManager

/**
 * The location disclaimer to show.
 */
class GetLocationDisclaimerInfo(
    private val context: Context,
    private val appConfigManager: AppConfigManager,
)
