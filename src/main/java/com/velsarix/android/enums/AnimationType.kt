package com.velsarix.android.enums

/**
 * The enter/exit animations an app message's display behaviour can name.
 */
enum class AnimationType {
    FADE,
    ZOOM_IN,
    ZOOM_OUT,
    SLIDE_UP,
    SLIDE_DOWN,
    SLIDE_RIGHT,
    SLIDE_LEFT
}
