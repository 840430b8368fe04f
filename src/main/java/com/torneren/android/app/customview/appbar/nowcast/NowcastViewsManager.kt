package com.torneren.android.app.customview.appbar.nowcast

import android.view.ViewGroup
import com.torneren.android.app.customview.appbar.AnimationSettingsChecker
import com.torneren.android.app.utils.CoroutineDispatcherProvider
import com.torneren.android.app.utils.StationResourceResolver
import com.torneren.android.app.utils.WeatherDrawableResolver

/**
 * Nowcast views in [nowcastContainerView].
 */
class NowcastViewsManager(
    private val nowcastContainerView: ViewGroup,
    private val dispatchers: CoroutineDispatcherProvider,
    private val weatherDrawableResolver: WeatherDrawableResolver,
    private val animationSettingsChecker: AnimationSettingsChecker,
    private val stationResourceResolver: StationResourceResolver,
) : INowcastViewsManager
