package com.torneren.android.app.utils

import android.content.Context

/**
 * Reads resources outside of screens.
 */
class ResourceProvider(
    private val context: Context,
)
