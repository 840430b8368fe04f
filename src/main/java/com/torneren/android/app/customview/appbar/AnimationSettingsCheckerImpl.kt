package com.torneren.android.app.customview.appbar

import android.content.Context

/**
 * Reads the system animation scale.
 */
class AnimationSettingsCheckerImpl(
    private val context: Context,
) : AnimationSettingsChecker
