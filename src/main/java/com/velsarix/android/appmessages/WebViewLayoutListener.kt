/*
 * Sends a message view's device and layout context to its web content once the web view is first
 * laid out. Each value goes through dispatchMethod as a lowercased name: platform, device idiom,
 * message style, position and orientation, followed by the screen size in dp, with a
 * DirectionConstraintUpdater as the only callback.
 */
package com.velsarix.android.appmessages

import android.content.res.Configuration
import android.content.res.Resources
import android.view.ViewTreeObserver
import com.velsarix.android.Logger
import com.velsarix.android.enums.DeviceOrientation
import com.velsarix.android.enums.PNDeviceIdiom
import com.velsarix.android.extensions.isTablet
import kotlin.math.floor

internal class WebViewLayoutListener(private val messageView: AppMessageView) :
    ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Unregisters itself first so the setup runs only once, not on every later layout pass.
        messageView.webView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        messageView.dispatchMethod("SetPlatform", "android", null)

        val isTablet = messageView.context.isTablet()
        messageView.dispatchMethod(
            "SetDevice",
            (if (isTablet) PNDeviceIdiom.TABLET else PNDeviceIdiom.PHONE).name
                .lowercase(),
            null
        )
        messageView.dispatchMethod(
            "SetAppMessageStyle",
            messageView.message.style.name.lowercase(),
            null
        )
        messageView.dispatchMethod(
            "SetPosition",
            messageView.message.position(messageView.context).name.lowercase(),
            null
        )
        // Any orientation other than portrait, including undefined, is reported as landscape.
        messageView.dispatchMethod(
            "SetOrientation",
            (
                if (messageView.context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    DeviceOrientation.PORTRAIT
                } else DeviceOrientation.LANDSCAPE
                ).name.lowercase(),
            null
        )

        // screen size is sent in dp
        val callback = DirectionConstraintUpdater(messageView)
        val displayMetrics = messageView.context.resources.displayMetrics
        val screenDimensions = displayMetrics.widthPixels to displayMetrics.heightPixels
        Logger.verbose("[${AppMessageView.TAG}] webview bounds: ${messageView.webView.width}, ${messageView.webView.height}")
        // The pixel size is divided by the system density and floored: 1080 px at density 2.625
        // gives 411.43, which is sent as 411.0.
        messageView.dispatchMethod(
            "AdjustMessageDims",
            mapOf(
                "width" to floor(screenDimensions.first / Resources.getSystem().displayMetrics.density),
                "height" to floor(screenDimensions.second / Resources.getSystem().displayMetrics.density)
            ),
            callback
        )
    }
}
