package com.velsarix.android.models

/** What the SDK does for an app-message interaction. */
enum class PNAppMessageInteractionType {
    OPEN_URL,
    PROMPT_NOTIFICATIONS,
    CLOSE,
    NONE,
}
