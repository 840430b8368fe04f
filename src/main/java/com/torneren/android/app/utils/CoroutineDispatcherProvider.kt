package com.torneren.android.app.utils

import kotlinx.coroutines.CoroutineDispatcher

/**
 * The dispatchers the app's work runs on (swappable in one place).
 */
interface CoroutineDispatcherProvider {
    /** For blocking work: disk, network, location services. */
    val bg: CoroutineDispatcher
}
