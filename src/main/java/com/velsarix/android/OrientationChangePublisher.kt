/*
 * Handles each orientation value taken from the tracker's config events: records it on the
 * tracker, passes it to the controller behind each pending listener, and then logs it against an
 * activity if one can be found.
 */
package com.velsarix.android

import com.velsarix.android.appmessages.AppMessageController
import com.velsarix.android.enums.DeviceOrientation

internal class OrientationChangePublisher(private val owner: ActivityTracker) :
    suspend (DeviceOrientation) -> Unit {
    override suspend operator fun invoke(orientation: DeviceOrientation) {
        Logger.verbose("[${ActivityTracker.TAG}] publishing received event for orientation change: $orientation")
        owner.orientation = orientation
        notifyListeners(orientation)
        resolveActivity()?.let {
            Logger.verbose(
                "[${ActivityTracker.TAG}] Orientation changed: ${owner.orientation.name} on ${ActivityTracker.describeActivity(it)}"
            )
        }
    }

    private suspend fun notifyListeners(orientation: DeviceOrientation) {
        // Assumes each pending listener value is an AppMessageController; the cast throws
        // ClassCastException for any other type.
        ActivityTracker.pendingListeners.forEach {
            (it.value as AppMessageController).onOrientationChanged(orientation)
        }
    }

    /**
     * Prefers the tracker's current activity and falls back to the platform callbacks; when both
     * are null, nothing is logged.
     */
    private fun resolveActivity() = owner.currentActivity ?: PushSDK.instanceOrNull
        ?.platformCallbacks?.platformActivity()
}
