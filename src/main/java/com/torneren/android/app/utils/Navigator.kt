/*
 * Opens the store page and the location disclaimer through intents. The store page first tries the
 * market scheme and falls back to the web address.
 */
package com.torneren.android.app.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.torneren.android.feature_location_disclaimer.ui.LocationDisclaimerActivity

/**
 * The app's navigation.
 */
object Navigator : INavigator {

    override fun launchPlaystoreAppPage(activity: Activity) {
        val packageName = activity.packageName
        try {
            // Only a store app handles the market scheme; with none installed, this throws
            // ActivityNotFoundException.
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
        } catch (e: ActivityNotFoundException) {
            // The web address reaches the same page in a browser; if nothing handles it either,
            // this call throws out of the method.
            activity.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName"))
            )
        }
    }

    override fun startLocationDisclaimerActivity(context: Context) {
        // Started from the application object, so it needs a task of its own
        context.startActivity(
            Intent(context, LocationDisclaimerActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }
}
