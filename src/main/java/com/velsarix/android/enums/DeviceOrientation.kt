package com.velsarix.android.enums

import android.content.res.Configuration

/**
 * The device orientation an app message is laid out for.
 */
enum class DeviceOrientation {
    PORTRAIT,
    LANDSCAPE;

    companion object {
        /** Anything but an explicit landscape configuration counts as portrait. */
        fun from(configuration: Configuration): DeviceOrientation =
            if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) LANDSCAPE else PORTRAIT
    }
}
