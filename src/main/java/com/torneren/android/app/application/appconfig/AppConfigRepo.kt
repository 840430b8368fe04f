package com.torneren.android.app.application.appconfig

/**
 * Where the app config comes from: the device copy or the baked default, and the content API.
 */
interface AppConfigRepo {
    /** The config stored on the device, else the baked default. */
    fun getLocalAppConfig(): AppConfig?

    /** Fetches the config from the content API and stores it; null when none came. */
    suspend fun fetchRemoteAppConfig(): AppConfig?
}
