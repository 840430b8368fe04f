package com.velsarix.android.session

import com.velsarix.android.TaskCallback

/**
 * The session timer's work: ends the session once the app has been away long enough.
 */
internal class SessionTimeoutTask(private val sessionManager: PNSessionManager) : (TaskCallback) -> Unit {
    override fun invoke(callback: TaskCallback) = sessionManager.endSessionIfTimedOut()
}
