package com.torneren.android.app.feature_cream

/**
 * Maps recommendations to playable videos.
 */
class VideoRecommendationMapper
