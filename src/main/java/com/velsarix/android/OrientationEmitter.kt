package com.velsarix.android

import com.velsarix.android.enums.DeviceOrientation

/**
 * A suspending extension that emits an orientation into the ActivityTracker's configFlow.
 */
internal suspend fun ActivityTracker.emitOrientation(orientation: DeviceOrientation) {
    this.configFlow.emit(orientation)
}
