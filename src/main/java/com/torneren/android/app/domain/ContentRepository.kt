package com.torneren.android.app.domain

import com.hearst.magnumapi.network.model.data.Feed

/**
 * The content the screens show.
 */
interface ContentRepository {

    /** The feed of [feedType]; throws when it cannot be loaded. */
    suspend fun getFeed(feedType: String): Feed
}
