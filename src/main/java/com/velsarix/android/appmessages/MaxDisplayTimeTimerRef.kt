package com.velsarix.android.appmessages

import com.velsarix.android.LoggerHolder
import com.velsarix.android.TaskCallback

internal class MaxDisplayTimeTimerRef(private val receiver: AppMessageController) : Function1<TaskCallback, Unit> {
    /**
     * Fires when the maximum display time elapses and dismisses whatever message is current.
     */
    override operator fun invoke(timer: TaskCallback) {
        LoggerHolder.logger.verbose("[n] Auto dismiss")
        receiver.dismissCurrent(false)
    }
}
