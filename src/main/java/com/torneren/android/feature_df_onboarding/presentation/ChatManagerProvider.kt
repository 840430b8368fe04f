package com.torneren.android.feature_df_onboarding.presentation

import com.torneren.android.app.application.OnboardingStore
import com.torneren.android.app.utils.CoroutineDispatcherProvider
import okhttp3.OkHttpClient

/**
 * The onboarding conversation's chat session for device [deviceId].
 */
class ChatManagerProvider(
    private val deviceId: String,
    private val okHttpClient: OkHttpClient,
    private val onboardingStore: OnboardingStore,
    private val dispatchers: CoroutineDispatcherProvider,
)
