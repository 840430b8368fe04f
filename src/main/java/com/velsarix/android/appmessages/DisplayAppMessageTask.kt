/*
 * Runs as periodic work. When no app message is displayed, it asks the controller to pick one of
 * its messages and shows that pick, if there is one.
 */
package com.velsarix.android.appmessages

import com.velsarix.android.TaskCallback
import com.velsarix.android.enums.PNSessionScope

internal class DisplayAppMessageTask(private val controller: AppMessageController) : Function1<TaskCallback, Unit> {
    /**
     * Holds controller.lock so the displayedMessage check and showMessage cannot interleave with
     * another display.
     */
    override operator fun invoke(callback: TaskCallback) = synchronized(controller.lock) {
        if (controller.displayedMessage == null) {
            // Session-start messages are left out here, so this run never picks them.
            val messages = controller.appMessages.filter { it.scope != PNSessionScope.SESSION_START }
            val next = controller.selectNextMessage(messages)
            if (next != null) {
                controller.showMessage(next)
            }
        }
    }
}
