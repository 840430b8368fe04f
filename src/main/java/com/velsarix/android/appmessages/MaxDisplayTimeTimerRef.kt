package com.velsarix.android.appmessages

import com.velsarix.android.LoggerHolder
import com.velsarix.android.PNScheduledTimer

internal class MaxDisplayTimeTimerRef(private val receiver: AppMessageController) : Function1<PNScheduledTimer, Unit> {
    /**
     * Fires when the maximum display time elapses and dismisses whatever message is current.
     */
    override operator fun invoke(timer: PNScheduledTimer) {
        LoggerHolder.logger.verbose("[n] Auto dismiss")
        receiver.dismissCurrent(false)
    }
}
