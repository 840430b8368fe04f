/*
 * Supplies the coroutine dispatcher used for the app's background work.
 */
package com.torneren.android.app.utils

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * The platform's dispatchers.
 */
object AndroidDispatchers : CoroutineDispatcherProvider {
    /**
     * Blocking network and disk calls run on the shared IO pool.
     */
    override val bg: CoroutineDispatcher = Dispatchers.IO
}
