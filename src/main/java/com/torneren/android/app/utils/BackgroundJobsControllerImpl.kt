package com.torneren.android.app.utils

import android.content.Context

/**
 * Background jobs on the work manager.
 */
class BackgroundJobsControllerImpl(
    private val context: Context,
) : BackgroundJobsController
