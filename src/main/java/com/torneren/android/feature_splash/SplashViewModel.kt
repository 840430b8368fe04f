package com.torneren.android.feature_splash

import androidx.lifecycle.ViewModel
import com.torneren.android.app.application.CheckAppVersionSupported
import com.torneren.android.app.application.OnboardingPendingLaunchManager
import com.torneren.android.app.application.appconfig.AppConfigManager
import com.torneren.android.feature_df_onboarding.presentation.ChatManagerProvider

/**
 * Splash timing: [totalSplashTimeMs] in all, the chat manager starting after [timeBeforeStartingChatManagerMs].
 */
class SplashViewModel(
    private val appConfigManager: AppConfigManager,
    private val checkAppVersionSupported: CheckAppVersionSupported,
    private val onboardingPendingLaunchManager: OnboardingPendingLaunchManager,
    private val totalSplashTimeMs: Long,
    private val timeBeforeStartingChatManagerMs: Long,
    private val chatManagerProvider: ChatManagerProvider,
) : ViewModel() {

    /** Whether the app config still supports the build [versionCode]. */
    fun isAppVersionSupported(versionCode: Long): Boolean = checkAppVersionSupported(versionCode)
}
