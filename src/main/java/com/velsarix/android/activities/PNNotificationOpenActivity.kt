package com.velsarix.android.activities

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.velsarix.android.Logger
import com.velsarix.android.PushSDK

/**
 * Opened by tapping one of the SDK's notifications: hands its landing URL to
 * [PushSDK.notificationOpenedCallback], or views the URL when the app set none.
 */
internal class PNNotificationOpenActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent.getStringExtra(EXTRA_LANDING_URL)?.let { url ->
            val callback = PushSDK.notificationOpenedCallback
            if (callback != null) {
                callback(this, url)
            } else {
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                } catch (e: ActivityNotFoundException) {
                    Logger.warn("[PNNotificationOpenActivity] No app to open $url")
                }
            }
        }
        finish()
    }

    companion object {
        const val EXTRA_LANDING_URL = "pn_landing_url"
    }
}
