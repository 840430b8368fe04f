package com.velsarix.android.models

/** The kind of an internal page message. */
enum class ResponseSource {
    WINDOW_RESIZE,
}
