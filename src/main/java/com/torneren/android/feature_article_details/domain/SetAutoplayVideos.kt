package com.torneren.android.feature_article_details.domain

import com.torneren.android.app.utils.CoroutineDispatcherProvider

/**
 * Turns video autoplay on or off.
 */
class SetAutoplayVideos(
    private val articleDetailSettings: ArticleDetailSettings,
    private val dispatchers: CoroutineDispatcherProvider,
)
