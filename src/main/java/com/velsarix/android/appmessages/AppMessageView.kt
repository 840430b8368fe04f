/*
 * Builds and shows one in-app message as a full-window popup that holds a WebView inside a
 * swipe-dismissable container. Construction builds the view tree, loads the message HTML (fetched
 * from a template URL or taken inline, with configured scripts spliced in) and registers an
 * activity lifecycle handler. When onContentLoaded is called, the WebView is attached and any
 * show() that arrived early is replayed. show() then finds an activity, checks the theme
 * orientation and opens a PopupWindow; each dismissal path ends in the popup's dismiss listener,
 * which reports to dismissListener. Page JavaScript reaches native code through four named
 * bridges, and native code calls page functions through dispatchMethod, whose JSON results are
 * unwrapped in onBridgeResponse.
 */
package com.velsarix.android.appmessages

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.Base64
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.ValueCallback
import android.webkit.WebView
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import androidx.cardview.widget.CardView
import androidx.core.widget.PopupWindowCompat
import com.velsarix.android.ActivityCallbackAdapter
import com.velsarix.android.ActivityTracker
import com.velsarix.android.EComm
import com.velsarix.android.Logger
import com.velsarix.android.PNHelpers
import com.velsarix.android.PushNotifications
import com.velsarix.android.PushSDK
import com.velsarix.android.R
import com.velsarix.android.SwipeDismissLayout
import com.velsarix.android.UserProfile
import com.velsarix.android.callbacks.PNAppMessageViewJavascriptInterfaceCallbacks
import com.velsarix.android.enums.DeviceOrientation
import com.velsarix.android.enums.PNAppMessagePosition
import com.velsarix.android.enums.PNLogLevel
import com.velsarix.android.extensions.toJsonString
import com.velsarix.android.http.HttpClient
import com.velsarix.android.http.HttpMethod
import com.velsarix.android.http.HttpRequest
import com.velsarix.android.http.RequestBuilder
import com.velsarix.android.models.PNAppMessage
import com.velsarix.android.models.PNAppMessageInteraction
import com.velsarix.android.models.PNAppMessageInternalResponse
import com.velsarix.android.models.PNApplicationConfig
import com.velsarix.android.extensions.JsonConfig
import com.velsarix.android.webview.AppMessagesJsBridge
import com.velsarix.android.webview.EcommJsBridge
import com.velsarix.android.webview.PushNotificationsJsBridge
import com.velsarix.android.webview.UserProfileJsBridge
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive

/**
 * Acts as its own JavaScript callback target and forwards every bridge event to callbacks. The
 * property initializers and init blocks run in declaration order: screen bounds first, then the
 * animator and action map, then buildViews, and last the lifecycle registration.
 */
internal class AppMessageView(
    internal val context: Context,
    internal val message: PNAppMessage,
    internal val pushNotifications: PushNotifications,
    internal val userProfile: UserProfile,
    internal val ecomm: EComm,
    internal val httpClient: HttpClient,
    internal val appConfig: PNApplicationConfig?,
    internal val isPreview: Boolean
) : PNAppMessageViewJavascriptInterfaceCallbacks {

    /**
     * Becomes true once in onContentLoaded; until then show() only records a deferred display.
     */
    var loaded = false
    /**
     * Set true by showPopup before the popup is actually shown, and cleared by dismiss, so
     * repeated show or display calls in between return early.
     */
    var displaying = false
    /**
     * Counts every show() call, including the deferred replay after loading.
     */
    private var displayAttempts = 0
    /** Set by the close button, so the popup's dismissal reports a close click. */
    private var closeClicked = false
    /**
     * Unique ids let createCloseButton align the close button against the card with RelativeLayout
     * rules.
     */
    private val webViewId = View.generateViewId()
    private val cardViewId = View.generateViewId()
    private val rootViewId = View.generateViewId()
    private val closeButtonId = View.generateViewId()

    private lateinit var rootView: SwipeDismissLayout
    lateinit var webView: WebView
    lateinit var cardView: CardView
    lateinit var closeButton: ImageView
    /** The swipe container, whose drag constraint the layout pass sets. */
    val view: SwipeDismissLayout get() = rootView
    /**
     * Held so dismiss can close the popup that showPopup created; null until a popup is shown.
     */
    private var popupWindow: PopupWindow? = null

    /**
     * Receives every JavaScript bridge event this view gets; with no target set, the events are
     * dropped.
     */
    internal var callbacks: PNAppMessageViewJavascriptInterfaceCallbacks? = null
    internal var dismissListener: AppMessageDismissCallback? = null

    /**
     * Starts at the screen bounds and is then overwritten by updateWebViewSize with the
     * container's reported size, so onSizeChanged only reacts to real changes.
     */
    var screenHeight: Int
    var screenWidth: Int

    init {
        val bounds = PNHelpers.getScreenBounds(context)
        screenHeight = bounds.height()
        screenWidth = bounds.width()
    }

    /**
     * Uses the display animations of the first schedule only; a message with no schedules passes
     * null.
     */
    private val animator = DisplayAnimator(message.schedules.firstOrNull()?.behavior?.displayAnimations, context)

    /**
     * Keyed by name, so a second early show() replaces the pending display instead of queuing
     * another one.
     */
    private val deferredActions = hashMapOf<String, Runnable>()

    init {
        buildViews()
    }

    init {
        // Registered under this object's toString(), so each instance has its own entry in the
        // tracker's listener map.
        val handler = ActivityLifecycleHandler(this)
        ActivityTracker.lifecycleListeners[toString()] = handler
        (PushSDK.pnPushSDKPlatformCallback?.platformActivity()
            ?: ActivityTracker.instance?.let {
                // The activity is looked up in order: platform callback, tracker's current
                // activity, then the SDK's platform callbacks; when one is found, the handler is
                // told about it at once instead of waiting for the next activity change.
                it.currentActivity ?: PushSDK.instanceOrNull?.platformCallbacks?.platformActivity()
            })?.let { activity ->
            handler.onActivityChanged(activity)
        }
    }

    override fun appMessageViewDidFailToDecodeJavascriptMessage(message: String, error: Throwable) {
        callbacks?.appMessageViewDidFailToDecodeJavascriptMessage(message, error)
    }

    override fun appMessageViewDidReceiveJavascriptInternalMessage(message: PNAppMessageInternalResponse) {
        callbacks?.appMessageViewDidReceiveJavascriptInternalMessage(message)
    }

    override fun appMessageViewDidReceiveJavascriptMessage(message: PNAppMessageInteraction) {
        callbacks?.appMessageViewDidReceiveJavascriptMessage(message)
    }

    override fun currentAppMessage(): PNAppMessage {
        return message
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun buildViews() {
        // The container must exist before createCloseButton adds the button to it, and the card
        // must exist before the button's rules read cardView.id.
        rootView = createContainer(context)
        cardView = CardView(context).apply {
            id = cardViewId

            // Fullscreen on a tablet uses the full width in portrait but wraps content in
            // landscape; fullscreen on a phone always fills the width; every other type wraps.
            val width = if (message.isFullscreen) {
                if (context.resources.getBoolean(R.bool.isTablet)) {
                    val windowMetrics = context.resources.displayMetrics
                    if (windowMetrics.widthPixels > windowMetrics.heightPixels) {
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                    } else {
                        RelativeLayout.LayoutParams.MATCH_PARENT
                    }
                } else {
                    RelativeLayout.LayoutParams.MATCH_PARENT
                }
            } else {
                RelativeLayout.LayoutParams.WRAP_CONTENT
            }
            // Only a fullscreen message on a phone fills the height; tablets and non-fullscreen
            // messages wrap.
            val height = if (message.isFullscreen && !context.resources.getBoolean(R.bool.isTablet)) {
                RelativeLayout.LayoutParams.MATCH_PARENT
            } else {
                RelativeLayout.LayoutParams.WRAP_CONTENT
            }

            layoutParams = RelativeLayout.LayoutParams(width, height).apply {
                // CENTER and FULLSCREEN share the centered rule; TOP and BOTTOM pin the card to
                // that edge and center it horizontally.
                when (message.position(context)) {
                    PNAppMessagePosition.TOP -> {
                        addRule(RelativeLayout.ALIGN_PARENT_TOP)
                        addRule(RelativeLayout.CENTER_HORIZONTAL)
                    }
                    PNAppMessagePosition.BOTTOM -> {
                        addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                        addRule(RelativeLayout.CENTER_HORIZONTAL)
                    }
                    PNAppMessagePosition.CENTER, PNAppMessagePosition.FULLSCREEN -> addRule(RelativeLayout.CENTER_IN_PARENT)
                }
            }

            if (message.isModal) {
                // Only modal cards get a shadow and rounded corners; the radius takes the theme's
                // top-left corner, or 8dp when the theme gives none.
                cardElevation = dp(5)
                radius = dp(message.theme?.cornerRadius?.topLeft ?: 8)
            } else {
                cardElevation = 0f
            }

            clipChildren = false
            clipToPadding = false
            preventCornerOverlap = false
            setCardBackgroundColor(Color.TRANSPARENT)
        }

        webView = WebView(context).apply {
            id = webViewId
            setBackgroundColor(
                Color.argb(1, 0, 0, 0)
            )
            overScrollMode = WebView.OVER_SCROLL_NEVER
            isVerticalScrollBarEnabled = false
            isHorizontalScrollBarEnabled = false
            settings.builtInZoomControls = false
            settings.setSupportZoom(false)
            settings.loadWithOverviewMode = true
            settings.useWideViewPort = true

            // Modal pages wrap their width; other types fill the card's width, and only fullscreen
            // pages fill its height.
            val width = if (message.isModal) {
                ViewGroup.LayoutParams.WRAP_CONTENT
            } else {
                ViewGroup.LayoutParams.MATCH_PARENT
            }
            val height = if (message.isFullscreen) {
                ViewGroup.LayoutParams.MATCH_PARENT
            } else {
                ViewGroup.LayoutParams.WRAP_CONTENT
            }

            layoutParams = RelativeLayout.LayoutParams(width, height).apply {
                addRule(RelativeLayout.CENTER_IN_PARENT)
            }

            // Remote inspection of page content is switched on only when debug logging is enabled.
            if (Logger.loggingLevelEnabled(PNLogLevel.DEBUG)) {
                WebView.setWebContentsDebuggingEnabled(true)
            }
            settings.javaScriptEnabled = true
            // Inside apply, `this` is the WebView, so three of the bridges get the WebView while
            // AppMessagesJsBridge gets this AppMessageView; page scripts reach each bridge by the
            // string name given.
            addJavascriptInterface(
                PushNotificationsJsBridge(
                    pushNotifications,
                    this
                ),
                "PushNotifications"
            )
            addJavascriptInterface(
                AppMessagesJsBridge(this@AppMessageView),
                "AppMessages"
            )
            addJavascriptInterface(
                UserProfileJsBridge(
                    userProfile,
                    this
                ),
                "UserProfile"
            )
            addJavascriptInterface(
                EcommJsBridge(
                    ecomm,
                    this
                ),
                "EComm"
            )

            webViewClient = AppMessageWebViewClient(this@AppMessageView)
        }

        closeButton = createCloseButton(context)

        // The WebView is not added to the card here; onContentLoaded attaches it.
        rootView.addView(cardView)

        val templateUrl = message.templateUrl
        if (templateUrl != null) {
            // The template is fetched with a plain GET. On failure, an error page naming the
            // message id is loaded in its place, so the popup shows a message instead of staying
            // blank.
            httpClient.send(
                HttpRequest(
                    RequestBuilder().setMethod(
                        method = HttpMethod.GET,
                        body = null
                    ).url(templateUrl)
                ),
                onSuccess = ScriptResultCallback(this),
                onFailure = { error ->
                    Logger.error("[l0] Error loading template from $templateUrl: ${error.message}")
                    injectScripts(
                        "<html><h4>Failed to load template for App Message ${message.id}. Please contact support.</h4></html>"
                    )
                }
            )
        } else {
            // With neither a URL nor inline HTML, nothing is loaded into the WebView and only an
            // error is logged.
            val template = message.templateHTML
            if (template != null) {
                injectScripts(template)
            } else {
                Logger.error("[${TAG}] ${message.id} No template provided!")
            }
        }
    }

    private fun createContainer(context: Context): SwipeDismissLayout {
        // Modal and banner messages take swipe-to-dismiss from the first schedule's behavior,
        // defaulting to true; all other types can always be swiped away.
        val dismissOnSwipe = if (message.isModal || message.isBanner) {
            message.schedules.firstOrNull()?.behavior?.dismissOnSwipe ?: true
        } else {
            true
        }
        return SwipeDismissLayout(context, dismissOnSwipe).apply {
            id = rootViewId
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )

            // hideShades wins over the modal shade; otherwise only modals get a black backdrop at
            // alpha 125 of 255, roughly half opaque.
            if (message.theme?.hideShades == true) {
                setBackgroundColor(Color.TRANSPARENT)
            } else {
                if (message.isModal) {
                    background = ColorDrawable(
                        Color.argb(125, 0, 0, 0)
                    )
                } else {
                    setBackgroundColor(Color.TRANSPARENT)
                }
            }

            position = message.position(context)

            clipChildren = false
            clipToPadding = false

            // Modal and banner containers are inset by the theme margins, each side defaulting to
            // 16dp.
            if (message.isModal || message.isBanner) {
                val margins = message.theme?.margins
                setPadding(
                    dp(margins?.left ?: 16).toInt(),
                    dp(margins?.top ?: 16).toInt(),
                    dp(margins?.right ?: 16).toInt(),
                    dp(margins?.bottom ?: 16).toInt()
                )
            }

            // Tap-outside dismissal is on for modals unless the first schedule's behavior sets it
            // to false; a missing schedule or behavior counts as enabled.
            if (message.isModal && message.schedules.firstOrNull()?.behavior?.dismissOnTapOutside != false) {
                setOnClickListener { onContainerClick(it) }
            }

            callbacks = object : AppMessageLayoutCallbacks {
                // A swiped-away message has already left the screen, so the popup closes
                // without the exit animation.
                override val callback: () -> Unit = { dismiss(true) }

                // Size reports from the container drive the WebView resizing in onSizeChanged;
                // position changes are ignored.
                override fun onSizeChanged(w: Int, h: Int) {
                    this@AppMessageView.onSizeChanged(w, h)
                }

                override fun onPositionChanged(x: Float, y: Float) {
                }
            }
        }
    }

    /**
     * Converts dp to pixels; every margin, radius and size in this class goes through it.
     */
    private fun dp(value: Int): Float = PNHelpers.dpToPx(value)

    private fun onContainerClick(clickedView: View?) {
        // Runs the exit animation on the card, then closes the popup without animating again.
        animator.animateExit(cardView) {
            dismiss(true)
        }
    }

    private fun presentPopup(activity: Activity, callback: Runnable?) {
        // Visibility is set on each presentation, so a message can hide its close button.
        closeButton.visibility = if (message.closeButtonVisible) View.VISIBLE else View.GONE
        closeButton.viewTreeObserver.addOnGlobalLayoutListener(
            CloseButtonLayoutListener(this)
        )

        showPopup(activity, rootView) { popupWindow ->
            animator.animateEnter(webView) {}

            callback?.run()
        }
    }

    private fun onPopupDismissed() {
        // Every popup attaches this listener (see showPopup), so closing or swiping any message,
        // banner or modal, reaches dismissListener.
        dismissListener?.onDismiss(this, closeClicked)
    }

    private fun updateWebViewSize(w: Int, h: Int) {
        Logger.debug("[${TAG}] Updating Width: $w, $screenWidth Height: $h, $screenHeight")
        // The new size is stored first, so later onSizeChanged calls with the same size do
        // nothing.
        screenHeight = h
        screenWidth = w

        // Sets the WebView to the container's size, e.g. a container that reports 1000x600 on a
        // 1080x2340 screen gives a 1000x600 WebView.
        val params = webView.layoutParams
        params.height = screenHeight
        params.width = screenWidth
        webView.layoutParams = params
    }

    internal fun evaluateFunction(function: String, callback: ValueCallback<String>?) {
        // The expression is wrapped in JSON.stringify, so the page always returns a JSON string,
        // which onBridgeResponse unwraps.
        webView.evaluateJavascript("javascript:JSON.stringify($function);") {
            onBridgeResponse(function, callback, it)
        }
    }

    fun onSizeChanged(w: Int, h: Int) {
        // Fullscreen messages keep their size; others resize on the UI thread only when the width
        // or height differs from the stored value.
        if (!message.isFullscreen && (h != screenHeight || w != screenWidth)) {
            PNHelpers.runOnUiThread {
                updateWebViewSize(w, h)
            }
        }
    }

    internal fun show() {
        // The counter is tested before it is incremented, so calls that see 0 through 5 go on: six
        // attempts pass and the seventh is refused.
        if (displayAttempts++ > 5) {
            Logger.error("[${TAG}] ${message.id} Unable to show after 5 attempts")
            return
        }

        // Before the page has loaded, the display is stored and onContentLoaded replays it; the
        // replay removes its own entry and calls show() again.
        if (!loaded) {
            deferredActions["DeferredDisplay"] = Runnable {
                deferredActions.remove("DeferredDisplay")

                show()
            }
            return
        }

        if (displaying) {
            Logger.verbose("[${TAG}] ${message.id} Already displaying")
            return
        }

        Logger.verbose("[${TAG}] ${message.id} Initiating display")

        (PushSDK.pnPushSDKPlatformCallback?.platformActivity() ?:
        ActivityTracker.instance?.let {
            it.currentActivity ?: PushSDK.instanceOrNull?.platformCallbacks?.platformActivity()
        })?.let { activity ->
            displayForOrientation(activity)
        } ?: run {
            // With no activity available, a one-shot listener under a random key waits for the
            // next activity, removes itself and then displays.
            val key = PNHelpers.randomKey()
            Logger.verbose("[${ActivityTracker.TAG}] Adding onNextAvailableActivity for ${::displayForOrientation}")
            val callback: (Activity) -> Unit = {
                ActivityTracker.lifecycleListeners.remove(key)
                displayForOrientation(it)
            }
            val adapter = ActivityCallbackAdapter(
                callback = callback
            )
            ActivityTracker.lifecycleListeners[key] = adapter
            (PushSDK.pnPushSDKPlatformCallback?.platformActivity() ?:
            ActivityTracker.instance?.let {
                it.currentActivity ?: PushSDK.instanceOrNull?.platformCallbacks?.platformActivity()
            })?.let {
                adapter.onActivityChanged(it)
            }
        }
    }


    fun dismiss(animated: Boolean) {
        PNHelpers.runOnUiThread {
            displaying = false
            // true closes the popup at once; false runs the card's exit animation first and then
            // calls dismiss(true). Either way displaying is cleared right away.
            if (animated) {
                popupWindow?.dismiss()
            } else {
                animator.animateExit(cardView) { dismiss(true) }
            }
        }
    }

    fun displayForOrientation(activity: Activity) {
        if (displaying) {
            Logger.verbose("[${TAG}] ${message.id} is already displaying... AGAIN!")
            return
        } else {
            Logger.verbose("[${TAG}] ${message.id} Displaying")

            // Both flags can be false when the configuration reports neither portrait nor
            // landscape.
            val portrait = activity.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
            val landscape = activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
            // A theme without an orientation shows the message in any orientation.
            val themeOrientation = message.theme?.orientation ?: run {
                presentPopupOnUi(activity, null)
                return
            }

            // When the device is in a different orientation from the theme, nothing is shown and
            // displaying stays false, so a later call can try again.
            when (themeOrientation) {
                DeviceOrientation.PORTRAIT -> {
                    if (portrait) {
                        presentPopupOnUi(activity, null)
                    }
                }
                DeviceOrientation.LANDSCAPE -> {

                    if (landscape) {
                        presentPopupOnUi(activity, null)
                    }
                }
            }
        }
    }

    private fun presentPopupOnUi(activity: Activity, callback: Runnable?) {
        PNHelpers.runOnUiThread {
            presentPopup(activity, callback)
        }
    }

    private fun createCloseButton(context: Context): ImageView {
        val closeButton = ImageView(context).also { view ->
            view.id = closeButtonId
            view.setImageResource(R.drawable.ic_close)
            view.scaleType = ImageView.ScaleType.CENTER_INSIDE
            // A 16dp button pinned to the card's top-right corner, raised to 6dp so it draws above
            // the card's 5dp shadow.
            val size = dp(16).toInt()
            view.layoutParams = RelativeLayout.LayoutParams(size, size).apply {
                addRule(RelativeLayout.ALIGN_RIGHT, cardView.id)
                addRule(RelativeLayout.ALIGN_TOP, cardView.id)
            }
            view.setOnClickListener { onCloseClick(it) }
            view.elevation = PNHelpers.dpToPx(6)
        }

        // Added after the card and brought to front so it sits on top of the card in the
        // container.
        rootView.addView(closeButton)
        closeButton.bringToFront()
        return closeButton
    }

    private fun onCloseClick(clickedView: View?) {
        // Set before the animation, so the popup's dismiss listener reports a close click.
        closeClicked = true
        animator.animateExit(cardView) { dismiss(true) }
    }

    private fun loadHtml(finishedHtml: String) {
        // The HTML is base64-encoded and loadData is told the encoding, so characters in the page
        // are not read as URL escapes.
        webView.loadData(
            Base64.encodeToString(
                finishedHtml.encodeToByteArray(),
                Base64.NO_PADDING
            ),
            "text/html; charset=utf-8", "base64"
        )
    }

    internal fun dispatchMethod(method: String, data: Any?, responseCallback: ((String) -> Unit)?) {
        // Builds the call's argument list. Numbers become doubles, e.g. 3 gives "(3.0)"; strings
        // become JSON string literals; maps become a JSON object; null gives "(null)". A map that
        // fails to encode, or any other type, gives "()".
        val invoker = when (data) {
            null -> "(null)"
            is Number -> "(${data.toDouble()})"
            is Boolean -> "(${data})"
            is String -> "(${toJsStringLiteral(data)})"
            is Map<*, *> -> {
                try {
                    "(${(data as Map<String, Any?>).toJsonString()})"
                } catch(e: Exception) {
                    Logger.error("Error dispatching method with data: $data")
                    "()"
                }
            }
            else -> "()"
        }

        Logger.verbose("[${TAG}] [invoker]: $invoker")

        // E.g. method "Close" with no data gives "_pnClose(null)".
        val function = "_pn${method}${invoker}"
        evaluateFunction(function) { responseCallback?.invoke(it) }
    }

    private fun toJsStringLiteral(value: String): String {
        // JSON allows raw U+2028 and U+2029 inside strings, but JavaScript source treats them as
        // line terminators in older engines, so they are escaped.
        return Json.encodeToString(JsonPrimitive(value))
            .replace("\u2028", "\\u2028")
            .replace("\u2029", "\\u2029")
    }

    private fun onBridgeResponse(functionName: String, callback: ValueCallback<String>?, response: String) {
        Logger.verbose("[$functionName response]: $response")

        // A blank reply, or "null" (what JSON.stringify of undefined comes back as), is passed on
        // unchanged.
        if (response.isBlank() || response == "null") {
            Logger.verbose("Bridge function, $functionName, completed without response")
            callback?.onReceiveValue(response)
            return
        }
        try {
            // The result is the JSON string that JSON.stringify made; unquoting it gives the JSON.
            val result = JsonConfig.json.decodeFromString<JsonElement>(
                JsonConfig.json.decodeFromString<String>(response)
            )
            callback?.onReceiveValue(
                Json.encodeToString(result)
            )
        } catch(e: Exception) {
            Logger.error("Unable to parse $functionName response")
            // When parsing fails, the callback still gets the raw reply instead of nothing.
            callback?.onReceiveValue(response)
        }
    }

    fun injectScripts(html: String) {
        // With no configured scripts, the HTML is loaded unchanged; otherwise each script is
        // wrapped in its own script tag.
        val finishedHtml = appConfig?.appMessages?.scripts?.map {
            """
            <script>
                $it
            </script>
        """.trimIndent()
        }?.joinToString("\n")?.let { scripts ->
            val (insert, index) =
                if (html.indexOf("<head>") != -1) Pair("<head>", html.indexOf("<head>") + 6)
                else if (html.indexOf("<html>") != -1) Pair("<html>", html.indexOf("<html>") + 6)
                else Pair(null, 0)

            insert?.let {
                html.substring(0, index) + scripts + html.substring(index)
            } ?: html
        } ?: html
        PNHelpers.runOnUiThread {
            loadHtml(finishedHtml)
        }
    }

    private fun showPopup(
        activity: Activity,
        contentView: SwipeDismissLayout,
        onShow: (PopupWindow) -> Unit
    ) {
        if (displaying) {
            return
        }
        // The popup fills the window and is focusable (last argument true); a transparent
        // background is set so the container's own shade shows through.
        val popupWindow = PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popupWindow.isTouchable = true
        popupWindow.isClippingEnabled = false
        val popupGravity = when (message.position(context)) {
            PNAppMessagePosition.TOP -> Gravity.TOP or Gravity.CENTER_HORIZONTAL
            PNAppMessagePosition.BOTTOM -> Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            // Centered and fullscreen positions use only horizontal centering for the popup;
            // vertical placement comes from the full-height container.
            PNAppMessagePosition.CENTER, PNAppMessagePosition.FULLSCREEN -> Gravity.CENTER_HORIZONTAL
        }
        if (!message.isModal) {
            popupWindow.isOutsideTouchable = false
        }
        popupWindow.setOnDismissListener { onPopupDismissed() }

        // Fullscreen and bottom-banner messages use the panel window type; all others use the
        // attached-dialog type.
        PopupWindowCompat.setWindowLayoutType(popupWindow, if (message.isFullscreen || message.isBottomBanner(this.context)) WindowManager.LayoutParams.TYPE_APPLICATION_PANEL else WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG)

        // Showing is posted to the content root view, so it runs after the activity's current
        // layout pass; the state below is set before that happens, and onShow runs before the
        // popup is actually on screen.
        activity.findViewById<View>(android.R.id.content)!!.rootView.post { showPopupAt(popupWindow, activity, popupGravity) }

        this.popupWindow = popupWindow
        displaying = true

        onShow.invoke(popupWindow)
    }

    private fun showPopupAt(popupWindow: PopupWindow, activity: Activity, gravity: Int) {
        // The popup is anchored to the activity's decor view with no offset; gravity alone places
        // it.
        popupWindow.showAtLocation(
            activity.window.decorView.rootView,
            gravity,
            0,
            0
        )
    }

    fun onContentLoaded() {
        // Runs once: it hooks the WebView's layout listener, puts the WebView into the card, makes
        // the card the draggable child for swiping, and then replays deferred actions such as an
        // early show().
        if (!loaded) {
            webView.viewTreeObserver.addOnGlobalLayoutListener(
                WebViewLayoutListener(this)
            )

            rootView.y
            rootView.y

            cardView.addView(webView)

            rootView.draggableChild = cardView

            loaded = true

            Logger.debug("[${TAG}] ${message.id} Loaded")
            deferredActions.entries.forEach { entry ->
                entry.value.run()
            }
        }
    }

    companion object {
        /**
         * Log prefix used in this class's messages.
         */
        const val TAG = "l0"
    }
}
