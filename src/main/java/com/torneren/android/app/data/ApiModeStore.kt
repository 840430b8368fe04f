package com.torneren.android.app.data

/**
 * The content API mode ("prod" or a test mode), kept on the device (implemented by SharedPrefsUtils).
 */
interface ApiModeStore {
    /** The current mode, "prod" unless a tester changed it. */
    fun getApiMode(): String
}
