package com.torneren.android.app.application.appconfig.sources

import com.torneren.android.app.application.appconfig.AppConfig

/**
 * The content API's app config endpoint.
 */
interface AppConfigRemoteSource {
    /** The served config, or null when it could not be had. */
    suspend fun fetchAppConfig(): AppConfig?
}
