package com.velsarix.android.enums

/**
 * Where on screen an app message is placed.
 */
enum class PNAppMessagePosition {
    TOP,
    BOTTOM,
    CENTER,
    FULLSCREEN
}
