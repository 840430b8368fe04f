/*
 * Collects the tracker's configuration events with collectLatest, so a newer orientation cancels a
 * publish that is still running for an older one.
 */
package com.velsarix.android

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

internal class OrientationObserver(private val owner: ActivityTracker) :
    suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        owner.configEvents.collectLatest(OrientationChangePublisher(owner))
    }
}
