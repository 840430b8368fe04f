package com.torneren.android.app.feature_cream

import com.torneren.android.app.utils.CoroutineDispatcherProvider
import com.torneren.android.app.utils.location.IActiveZipTracker

/**
 * The video recommendations of the session.
 */
class CreamRecommendationsRepository(
    private val processVideoRecommendations: ProcessVideoRecommendations,
    private val dispatchers: CoroutineDispatcherProvider,
    private val activeZipTracker: IActiveZipTracker,
)
