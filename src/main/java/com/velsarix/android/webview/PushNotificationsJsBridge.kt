package com.velsarix.android.webview

import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.velsarix.android.PushNotifications
import com.velsarix.android.PushSDK

/** `window.PushNotifications` in an app message's page. */
internal class PushNotificationsJsBridge(
    private val pushNotifications: PushNotifications,
    private val webView: WebView,
) {
    /** Whether the user is subscribed to notifications (false while unknown). */
    @JavascriptInterface
    fun isSubscribed(): Boolean = pushNotifications.isSubscribed() == true

    /** Asks the user for the notification permission. */
    @JavascriptInterface
    fun requestPermission() = PushSDK.showNativeNotificationPermissionPrompt { _, _ -> }
}
