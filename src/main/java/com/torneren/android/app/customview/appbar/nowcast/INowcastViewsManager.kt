package com.torneren.android.app.customview.appbar.nowcast

/**
 * Drives the nowcast views of the app bar.
 */
interface INowcastViewsManager
