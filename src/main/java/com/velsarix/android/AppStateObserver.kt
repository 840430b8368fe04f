package com.velsarix.android

import com.velsarix.android.enums.DeviceOrientation

/**
 * Hears the app go to the background and the device turn (the app-message controller).
 */
internal interface AppStateObserver {
    fun onEnterBackground()
    fun onOrientationChanged(newOrientation: DeviceOrientation)
}
