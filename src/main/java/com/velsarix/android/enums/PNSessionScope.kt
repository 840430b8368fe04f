package com.velsarix.android.enums

/**
 * When an app message may show: at session start, by lifetime in the app, or on custom triggers.
 */
enum class PNSessionScope {
    SESSION_START,
    LIFETIME_IN_APP,
    CUSTOM
}
