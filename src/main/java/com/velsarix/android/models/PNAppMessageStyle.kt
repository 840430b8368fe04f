package com.velsarix.android.models

/** How an app message is laid out; sent to the template lowercased. */
enum class PNAppMessageStyle {
    MODAL,
    BANNER,
    FULLSCREEN,
}
