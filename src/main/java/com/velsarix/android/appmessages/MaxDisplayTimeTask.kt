package com.velsarix.android.appmessages

import com.velsarix.android.LoggerHolder
import com.velsarix.android.TaskCallback

internal class MaxDisplayTimeTask(private val controller: AppMessageController) : Function1<TaskCallback, Unit> {
    /**
     * Fires when the maximum display time elapses and dismisses whatever message is current.
     */
    override operator fun invoke(callback: TaskCallback) {
        LoggerHolder.logger.verbose("[n] Auto dismiss")
        controller.dismissCurrent(false)
    }
}
