package com.torneren.android.app.feature_cream

import com.torneren.android.cream_api.CreamRemoteDataSource

/**
 * Fetches and maps video recommendations.
 */
class ProcessVideoRecommendations(
    private val creamRemoteDataSource: CreamRemoteDataSource,
    private val videoRecommendationMapper: VideoRecommendationMapper,
    private val getCREamUrl: GetCREamUrl,
)
