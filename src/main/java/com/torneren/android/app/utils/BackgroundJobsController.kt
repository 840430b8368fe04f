package com.torneren.android.app.utils

/**
 * Schedules and cancels the app's background jobs.
 */
interface BackgroundJobsController
