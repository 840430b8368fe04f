package com.torneren.android.feature_nowcast.presentation

import androidx.lifecycle.ViewModel
import com.torneren.android.app.utils.CoroutineDispatcherProvider
import com.torneren.android.feature_nowcast.domain.GetNowcastPlaybackData

/**
 * State of the nowcast player.
 */
class NowcastViewModel(
    private val getNowcastPlaybackData: GetNowcastPlaybackData,
    private val appName: String,
    private val dispatchers: CoroutineDispatcherProvider,
) : ViewModel()
