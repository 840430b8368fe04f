package com.torneren.android.app.utils

import android.content.Context

/**
 * Starts the map renderer once.
 */
class HTVMapsInitializer(
    private val context: Context,
)
