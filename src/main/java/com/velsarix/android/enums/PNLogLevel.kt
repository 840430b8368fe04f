package com.velsarix.android.enums

/**
 * Log levels of the SDK's logger, least severe first.
 */
enum class PNLogLevel {
    VERBOSE,
    DEBUG,
    INFO,
    WARN,
    ERROR,
    CRITICAL
}
