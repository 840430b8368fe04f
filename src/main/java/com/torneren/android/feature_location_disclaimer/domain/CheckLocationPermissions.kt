package com.torneren.android.feature_location_disclaimer.domain

import android.content.Context

/**
 * Checks the location permissions held.
 */
class CheckLocationPermissions(
    private val context: Context,
)
