package com.torneren.android.app.videoplayer

import android.content.Context

/**
 * The user's caption preferences.
 */
class CaptionPreferenceManager(
    private val context: Context,
)
