package com.torneren.android.app.application.appconfig

import com.torneren.android.app.application.appconfig.sources.AppConfigBakedJsonSource
import com.torneren.android.app.application.appconfig.sources.AppConfigDeviceStorageSource
import com.torneren.android.app.application.appconfig.sources.AppConfigRemoteSource

/**
 * Device copy first (the last config served), then the default baked into the app; a fetched
 * config is stored so the next start begins with it.
 */
class AppConfigRepoImpl(
    private val bakedJsonSource: AppConfigBakedJsonSource,
    private val remoteSource: AppConfigRemoteSource,
    private val deviceStorageSource: AppConfigDeviceStorageSource,
) : AppConfigRepo {

    override fun getLocalAppConfig(): AppConfig? =
        deviceStorageSource.getAppConfig() ?: bakedJsonSource.getAppConfig()

    override suspend fun fetchRemoteAppConfig(): AppConfig? =
        remoteSource.fetchAppConfig()?.also { deviceStorageSource.saveAppConfig(it) }
}
