package com.torneren.android.app.customview.appbar

import androidx.lifecycle.ViewModel
import com.torneren.android.app.utils.CoroutineDispatcherProvider

/**
 * State of the app bar.
 */
class AppbarViewModel(
    private val coroutineDispatcherProvider: CoroutineDispatcherProvider,
    private val animationSettingsChecker: AnimationSettingsChecker,
) : ViewModel()
