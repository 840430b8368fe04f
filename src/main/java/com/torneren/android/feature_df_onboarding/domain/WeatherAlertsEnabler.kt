package com.torneren.android.feature_df_onboarding.domain

/**
 * Turns on the weather alerts during onboarding.
 */
interface WeatherAlertsEnabler
