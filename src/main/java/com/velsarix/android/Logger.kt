package com.velsarix.android

import android.util.Log
import com.velsarix.android.enums.PNLogLevel

/**
 * The SDK's logger: writes to logcat under the "PushSDK" tag from [level] up.
 */
internal object Logger {
    private const val TAG = "PushSDK"

    /** The least severe level that is written. */
    @Volatile var level: PNLogLevel = PNLogLevel.WARN

    fun loggingLevelEnabled(level: PNLogLevel): Boolean = level >= this.level

    fun verbose(message: String) { if (loggingLevelEnabled(PNLogLevel.VERBOSE)) Log.v(TAG, message) }
    fun debug(message: String) { if (loggingLevelEnabled(PNLogLevel.DEBUG)) Log.d(TAG, message) }
    fun info(message: String) { if (loggingLevelEnabled(PNLogLevel.INFO)) Log.i(TAG, message) }
    fun warn(message: String) { if (loggingLevelEnabled(PNLogLevel.WARN)) Log.w(TAG, message) }
    fun error(message: String) { if (loggingLevelEnabled(PNLogLevel.ERROR)) Log.e(TAG, message) }
    fun critical(message: String) { if (loggingLevelEnabled(PNLogLevel.CRITICAL)) Log.e(TAG, "CRITICAL: $message") }
}
