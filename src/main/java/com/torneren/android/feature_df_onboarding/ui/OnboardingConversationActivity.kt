/*
 * Hosts the onboarding conversation screen, with a null mobile adhesion ad container id.
 */
package com.torneren.android.feature_df_onboarding.ui

import com.torneren.android.app.application.HTVActivity

/**
 * The onboarding conversation screen.
 */
class OnboardingConversationActivity : HTVActivity() {
    override val mobileAdhesionAdContainerId: Int? = null
}
