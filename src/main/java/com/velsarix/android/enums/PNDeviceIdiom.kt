package com.velsarix.android.enums

/**
 * The device class reported to app message templates.
 */
enum class PNDeviceIdiom {
    PHONE,
    TABLET
}
