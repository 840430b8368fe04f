package com.torneren.android.app.utils

import android.content.Context
import com.torneren.android.app.application.permissions.PermissionInfoDataStore
import com.torneren.android.app.push.UserPushSubscriptionsManager
import com.torneren.android.feature_df_onboarding.domain.WeatherAlertsEnabler

/**
 * Registers the weather alerts chosen in onboarding.
 */
class WeatherAlertsEnablerImpl(
    private val context: Context,
    private val twcAlertManager: TwcAlertManager,
    private val userPushSubscriptionsManager: UserPushSubscriptionsManager,
    private val permissionInfoDataStore: PermissionInfoDataStore,
) : WeatherAlertsEnabler
