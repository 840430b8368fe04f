package com.torneren.android.app.utils

import android.app.Activity
import android.content.Context

/**
 * Opens screens and outside apps.
 */
interface INavigator {
    /** Opens this app's page in the store app (the browser when no store app is there). */
    fun launchPlaystoreAppPage(activity: Activity)

    /** Opens the location disclaimer; works from a non-activity context. */
    fun startLocationDisclaimerActivity(context: Context)
}
