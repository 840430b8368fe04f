/*
 * Lets a page's JavaScript read the anonymous id and set the external id, passing each straight
 * through to UserProfile, with a null id passed along unchanged.
 */
package com.velsarix.android.webview

import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.velsarix.android.UserProfile

/** `window.UserProfile` in an app message's page. */
internal class UserProfileJsBridge(
    private val userProfile: UserProfile,
    private val webView: WebView,
) {
    @JavascriptInterface
    fun getAnonymousId(): String? = userProfile.anonymousId

    @JavascriptInterface
    fun setExternalId(externalId: String?) = userProfile.setExternalId(externalId)
}
