package com.torneren.android.app.customview.appbar

/**
 * Whether the system allows animations.
 */
interface AnimationSettingsChecker
