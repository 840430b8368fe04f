package com.torneren.android.app.application.appconfig

/**
 * Gives the app config to the app and keeps it fresh.
 */
interface AppConfigManager {
    /** The config known now (device copy, else the baked default). */
    val appConfig: AppConfig?

    /** The config, read off the main thread on first use. */
    suspend fun getAppConfig(): AppConfig?

    /** Fetches the config from the content API in the background; a new one replaces the current. */
    fun refreshAppConfig()
}
