package com.torneren.android.app.application.appconfig.sources

import android.content.Context
import com.google.gson.JsonParseException
import com.hearst.magnumapi.network.gson.AppGson
import com.torneren.android.app.application.appconfig.AppConfig
import com.torneren.android.app.utils.kotlinextensions.LOG_TAG
import timber.log.Timber
import java.io.File

private const val FILE_NAME = "appconfig.json"

/**
 * The last config served, kept as a JSON file in the app's private files.
 */
class AppConfigDeviceStorageSource(private val context: Context) {

    private val file: File
        get() = File(context.filesDir, FILE_NAME)

    /** The stored config, or null when none is stored or it cannot be read. */
    fun getAppConfig(): AppConfig? {
        if (!file.exists()) return null
        return try {
            AppGson.CUSTOM.fromJson(file.readText(), AppConfig::class.java)
        } catch (e: JsonParseException) {
            Timber.tag(LOG_TAG).w(e, "stored app config unreadable")
            null
        }
    }

    /** Replaces the stored config. */
    fun saveAppConfig(appConfig: AppConfig) {
        file.writeText(AppGson.CUSTOM.toJson(appConfig))
    }
}
