package com.velsarix.android.models

/**
 * The event a live-activity payload carries; anything unrecognised decodes to [UNKNOWN].
 */
enum class PNLiveActivityType {
    START,
    UPDATE,
    END,
    UNKNOWN
}
