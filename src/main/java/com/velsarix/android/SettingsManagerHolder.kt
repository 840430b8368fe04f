/*
 * Caches one settings manager for the application context last asked for. A call with a different
 * context builds a new manager, which replaces the cached one.
 */
package com.velsarix.android

import android.content.Context

/**
 * Keeps one [PNSettingsManager] per application context.
 */
internal open class SettingsManagerHolder {
    @Volatile private var instance: PNSettingsManager? = null
    @Volatile private var owner: Context? = null

    fun getInstance(context: Context): PNSettingsManager {
        val appContext = context.applicationContext ?: context
        return synchronized(this) {
            // Contexts are compared by identity, not by equals.
            instance?.takeIf { owner === appContext }
                ?: PNSettingsManager(appContext, STORE_NAME).also { instance = it; owner = appContext }
        }
    }

    private companion object {
        const val STORE_NAME = "pn_settings"
    }
}
