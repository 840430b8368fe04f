package com.velsarix.android.appmessages

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Runs [callback] once the swiped message has settled off screen, after [delayMillis] (the settle
 * time when null).
 */
internal class DelayedDismissCoroutine(
    private val callback: (() -> Unit)?,
    private val delayMillis: Long?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(delayMillis ?: SETTLE_MILLIS)
        callback?.invoke()
    }

    private companion object {
        const val SETTLE_MILLIS = 300L
    }
}
