package com.velsarix.android

import com.velsarix.android.enums.DeviceOrientation

/**
 * A second suspending extension that emits an orientation into the same configFlow.
 */
internal suspend fun ActivityTracker.emitOrientationSecond(orientation: DeviceOrientation) {
    this.configFlow.emit(orientation)
}
