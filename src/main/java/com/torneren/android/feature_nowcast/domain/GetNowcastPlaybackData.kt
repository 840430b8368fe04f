package com.torneren.android.feature_nowcast.domain

import com.torneren.android.app.utils.CoroutineDispatcherProvider
import com.torneren.android.app.utils.location.IActiveZipTracker
import okhttp3.OkHttpClient

/**
 * The nowcast video at [nowcastUrl].
 */
class GetNowcastPlaybackData(
    private val okHttpClient: OkHttpClient,
    private val dispatchers: CoroutineDispatcherProvider,
    private val nowcastUrl: String,
    private val activeZipTracker: IActiveZipTracker,
)
