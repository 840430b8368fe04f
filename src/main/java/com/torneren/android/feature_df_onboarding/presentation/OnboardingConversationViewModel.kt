package com.torneren.android.feature_df_onboarding.presentation

import androidx.lifecycle.ViewModel
import com.torneren.android.app.ads_analytics.IAnalyticsService
import com.torneren.android.app.application.OnboardingPendingLaunchManager
import com.torneren.android.app.application.OnboardingStore
import com.torneren.android.app.utils.CoroutineDispatcherProvider
import com.torneren.android.app.utils.location.IActiveZipTracker
import com.torneren.android.app.utils.location.ILocationDisclaimerManager
import com.torneren.android.feature_df_onboarding.domain.WeatherAlertsEnabler
import com.torneren.android.feature_location_disclaimer.domain.CheckLocationPermissions

/**
 * State of the onboarding conversation.
 */
class OnboardingConversationViewModel(
    private val chatManagerProvider: ChatManagerProvider,
    private val onboardingStore: OnboardingStore,
    private val weatherAlertsEnabler: WeatherAlertsEnabler,
    private val onboardingPendingLaunchManager: OnboardingPendingLaunchManager,
    private val locationDisclaimerManager: ILocationDisclaimerManager,
    private val activeZipTracker: IActiveZipTracker,
    private val checkLocationPermissions: CheckLocationPermissions,
    private val analyticsService: IAnalyticsService,
    private val dispatchers: CoroutineDispatcherProvider,
) : ViewModel()
