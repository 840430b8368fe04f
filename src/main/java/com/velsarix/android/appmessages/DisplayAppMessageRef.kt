package com.velsarix.android.appmessages

import com.velsarix.android.TaskCallback
import com.velsarix.android.enums.PNSessionScope

internal class DisplayAppMessageRef(private val receiver: AppMessageController) : Function1<TaskCallback, Unit> {
    /**
     * Holds receiver.lock so the displayedMessage check and showMessage cannot interleave with
     * another display.
     */
    override operator fun invoke(p: TaskCallback) = synchronized(receiver.lock) {
        if (receiver.displayedMessage == null) {
            // Session-start messages are excluded; they are shown only from the queue built on
            // load.
            val messages = receiver.appMessages.filter { it.scope != PNSessionScope.SESSION_START }
            val next = receiver.selectNextMessage(messages)
            if (next != null) {
                receiver.showMessage(next)
            }
        }
    }
}
