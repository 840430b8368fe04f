package com.torneren.android.app.application.appconfig.sources

import android.content.Context
import androidx.annotation.RawRes
import com.hearst.magnumapi.network.gson.AppGson
import com.torneren.android.app.application.appconfig.AppConfig

/**
 * The default config shipped in the app as a raw JSON resource.
 */
class AppConfigBakedJsonSource(
    private val context: Context,
    @RawRes private val resId: Int,
) {
    /** The parsed default config. */
    fun getAppConfig(): AppConfig? =
        context.resources.openRawResource(resId).bufferedReader().use {
            AppGson.CUSTOM.fromJson(it, AppConfig::class.java)
        }
}
