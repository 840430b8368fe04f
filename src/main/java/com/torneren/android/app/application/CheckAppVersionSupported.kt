package com.torneren.android.app.application

import com.torneren.android.app.application.appconfig.AppConfigManager

/**
 * Whether this app version is still supported.
 */
class CheckAppVersionSupported(
    private val appConfigManager: AppConfigManager,
)
