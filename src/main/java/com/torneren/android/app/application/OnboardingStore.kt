package com.torneren.android.app.application

/**
 * Onboarding state kept on the device (implemented by SharedPrefsUtils).
 */
interface OnboardingStore
