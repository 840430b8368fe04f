package com.torneren.android.app.ads_analytics

import android.content.Context

/**
 * Audience measurement.
 */
class ComscoreWrapper(
    private val context: Context,
    private val isDebug: Boolean,
)
