package com.velsarix.android.session

import android.content.Context
import com.velsarix.android.PeriodicTask
import com.velsarix.android.enums.PNSessionScope
import com.velsarix.android.Logger

/**
 * Keeps the session and lifetime stores. A session ends once the app has stayed in the background
 * for [timeoutInterval] seconds ([SessionTimeoutTask], run by [timeoutTask]); the next one starts
 * with an empty session store.
 */
internal class PNSessionManager(context: Context) {
    val lifetimeStore = PNSessionStore(context, "pn_lifetime_store")
    val sessionStore = PNSessionStore(context, "pn_session_store")

    /** Where the impression timestamps live (the lifetime store). */
    val storage: PNSessionStore get() = lifetimeStore

    /** Checks for a timed-out session; set up by the session starter under this manager's lock. */
    @Volatile var timeoutInterval: Long = 30 * 60L
    @Volatile var timeoutTask: PeriodicTask? = null

    /** When the app last went to the background; null while in the foreground or once the session ended. */
    @Volatile var backgroundSince: Long? = null

    fun sessionWithScope(scope: PNSessionScope): PNSessionStore? = when (scope) {
        PNSessionScope.LIFETIME_IN_APP -> lifetimeStore
        PNSessionScope.SESSION_START, PNSessionScope.CUSTOM -> sessionStore
    }

    fun enterForeground() { backgroundSince = null }

    fun enterBackground() { backgroundSince = System.currentTimeMillis() }

    /** Ends the session when the app has been in the background at least [timeoutInterval]. */
    fun endSessionIfTimedOut(now: Long = System.currentTimeMillis()) {
        val since = backgroundSince ?: return
        if (now - since < timeoutInterval * 1000) return
        backgroundSince = null
        sessionStore.clear()
        Logger.debug("[session] Session ended after ${timeoutInterval}s in the background")
    }
}
