package com.torneren.android.app.application

import com.torneren.android.app.application.appconfig.AppConfigManager

/**
 * Whether this app version is still supported.
 */
class CheckAppVersionSupported(
    private val appConfigManager: AppConfigManager,
) {
    /**
     * False when the app config's minimum version is above the build [versionCode]; a config
     * without one supports every build.
     */
    operator fun invoke(versionCode: Long): Boolean =
        appConfigManager.appConfig?.minVersionCode.let { it == null || versionCode >= it }
}
