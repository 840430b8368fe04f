package com.torneren.android.app.feature_settings.domain

import android.content.Context
import com.torneren.android.app.application.appconfig.AppConfigManager

/**
 * What the settings screen shows.
 */
class GetSettingsScreenConfig(
    private val context: Context,
    private val appConfigManager: AppConfigManager,
)
