package com.torneren.android.app.application

import android.app.Application
import com.torneren.android.app.utils.INavigator
import com.torneren.android.app.utils.location.ILocationDisclaimerManager
import com.torneren.android.feature_df_onboarding.domain.WeatherAlertsEnabler

/**
 * Screens to open once onboarding ends.
 */
class OnboardingPendingLaunchManager(
    private val onboardingStore: OnboardingStore,
    private val locationDisclaimerManager: ILocationDisclaimerManager,
    private val weatherAlertsEnabler: WeatherAlertsEnabler,
    private val navigator: INavigator,
    private val application: Application,
)
