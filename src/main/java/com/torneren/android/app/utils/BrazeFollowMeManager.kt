package com.torneren.android.app.utils

/**
 * Keeps the engagement profile's follow-me weather in step.
 */
interface BrazeFollowMeManager
