package com.torneren.android.app.utils

/**
 * Quiet-hours push settings (implemented by SharedPrefsUtils).
 */
interface QuietModePushSettings
