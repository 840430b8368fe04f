/*
 * Dismisses the controller's current message, passing false, whenever the task runs; the
 * TaskCallback argument is ignored.
 */
package com.velsarix.android.appmessages

import com.velsarix.android.Logger
import com.velsarix.android.TaskCallback

internal class MaxDisplayTimeTask(private val controller: AppMessageController) : Function1<TaskCallback, Unit> {
    override operator fun invoke(callback: TaskCallback) {
        Logger.verbose("[n] Auto dismiss")
        controller.dismissCurrent(false)
    }
}
