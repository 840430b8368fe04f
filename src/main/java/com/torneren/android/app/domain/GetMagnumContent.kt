package com.torneren.android.app.domain

import com.hearst.magnumapi.network.model.data.Feed
import com.torneren.android.app.utils.CoroutineDispatcherProvider
import kotlinx.coroutines.withContext

/**
 * Loads a feed off the main thread.
 */
class GetMagnumContent(
    private val dispatchers: CoroutineDispatcherProvider,
    private val contentRepository: ContentRepository,
) {
    /** The feed of [feedType]; throws when it cannot be loaded. */
    suspend operator fun invoke(feedType: String): Feed =
        withContext(dispatchers.bg) { contentRepository.getFeed(feedType) }
}
