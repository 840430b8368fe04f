package com.torneren.android.app.application.deeplink

import com.torneren.android.app.utils.DeeplinkSolver

/**
 * Opens Braze's links through the app's [DeeplinkSolver].
 */
class HTVBrazeDeeplinkHandler(@Suppress("unused") private val deeplinkSolver: DeeplinkSolver)
