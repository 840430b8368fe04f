package com.torneren.android.app.feature_severe_weather

import androidx.lifecycle.ViewModel
import com.torneren.android.app.utils.CoroutineDispatcherProvider
import com.torneren.android.app.utils.LightningAlertManagerInterface
import com.torneren.android.app.utils.QuietModePushSettings
import com.torneren.android.app.utils.StormAlertManagerInterface
import com.torneren.android.app.utils.TwcAlertManager

/**
 * State of the severe-weather alert settings.
 */
class SevereWeatherAlertsViewModel(
    private val twcAlertManager: TwcAlertManager,
    private val stormAlertManager: StormAlertManagerInterface,
    private val lightningAlertManager: LightningAlertManagerInterface,
    private val quietModePushSettings: QuietModePushSettings,
    private val dispatchers: CoroutineDispatcherProvider,
) : ViewModel()
