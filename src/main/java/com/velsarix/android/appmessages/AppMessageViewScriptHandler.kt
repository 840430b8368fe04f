/*
 * Reacts to messages from an in-app message web view's JavaScript bridge, all about the one
 * PNAppMessage given at construction. A decode failure goes to the lifecycle callback and the log.
 * An internal window-resize message is read for payload.rect.height and payload.rect.width, which
 * are passed to the view in pixels. Interaction messages drive the controller: they show the view
 * once its page loads, dismiss it, track click or close events, and let the host's lifecycle
 * callback suppress the default handling of primary and secondary actions.
 */
package com.velsarix.android.appmessages

import com.velsarix.android.PNHelpers
import com.velsarix.android.Logger
import com.velsarix.android.callbacks.PNAppMessageViewJavascriptInterfaceCallbacks
import com.velsarix.android.enums.PNAppMessageActionIdentifier
import com.velsarix.android.enums.PNTrackedEventAction
import com.velsarix.android.models.PNAppMessage
import com.velsarix.android.models.PNAppMessageInteraction
import com.velsarix.android.models.PNAppMessageInteractionType
import com.velsarix.android.models.PNAppMessageInternalResponse
import com.velsarix.android.models.PNTrackedEvent
import com.velsarix.android.models.ResponseSource

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.double
import kotlinx.serialization.json.jsonPrimitive

/**
 * The appMessage passed here is the one attached to every tracked event and callback, and
 * currentAppMessage returns it.
 */
internal class AppMessageViewScriptHandler(
    val view: AppMessageView,
    val presenter: AppMessageController,
    val appMessage: PNAppMessage
) : PNAppMessageViewJavascriptInterfaceCallbacks {

    override fun appMessageViewDidFailToDecodeJavascriptMessage(message: String, error: Throwable) {
        // The callback gets the raw undecoded text together with the app message, so the host can
        // see which message failed.
        presenter.sdk.appMessageLifecycleCallbacks?.onPushSDKDidFailToProcessMessage(message, appMessage)
        Logger.error("[n] Error encountered while attempting to decode a JavascriptInterface message: ${error.message}. $message")
    }

    override fun appMessageViewDidReceiveJavascriptInternalMessage(message: PNAppMessageInternalResponse) {
        // Only WINDOW_RESIZE is acted on; other sources are silently ignored.
        when (message.source) {
            ResponseSource.WINDOW_RESIZE -> {
                Logger.verbose("[${AppMessageView.TAG}] Executing processWindowResizeEvent: $message")

                // walk the dotted path through the nested JSON payload to read the new height
                var heightData: Any? = message.data
                var height: Double? = null
                if (!"payload.rect.height".isBlank()) {
                    // Reversing lets removeLast hand out the keys in path order: [height, rect,
                    // payload] yields payload first, then rect, then height.
                    val keys = "payload.rect.height".split('.').reversed() as MutableList<String>
                    var key = keys.removeLastOrNull()
                    while (key != null) {
                        // A level that is missing or not a JSON object ends the walk with height
                        // still null, so no resize happens.
                        val obj = heightData as? JsonObject ?: break
                        if (keys.isEmpty()) {
                            // At the leaf, a missing key, a non-primitive value or a non-numeric
                            // value all throw, and each becomes null.
                            height = try {
                                obj.getValue(key).jsonPrimitive.double
                            } catch (e: Throwable) {
                                null
                            }
                            break
                        }
                        heightData = obj[key]
                        // This cannot run on an empty list, because the leaf case above breaks out
                        // first.
                        key = keys.removeLast()
                    }
                }
                // The dp value is truncated before conversion, e.g. 120.7 becomes 120 dp, and the
                // width is left at the view's current screenWidth.
                height?.let { newHeight ->
                    view.onSizeChanged(view.screenWidth, PNHelpers.dpToPx(newHeight.toInt()).toInt())
                }

                // same lookup for the new width
                var widthData: Any? = message.data
                var width: Double? = null
                if (!"payload.rect.width".isBlank()) {
                    val keys = "payload.rect.width".split('.').reversed() as MutableList<String>
                    var key = keys.removeLastOrNull()
                    while (key != null) {
                        // The same walk as for height applies, with the same null results on a
                        // missing or non-numeric value.
                        val obj = widthData as? JsonObject ?: break
                        if (keys.isEmpty()) {
                            width = try {
                                obj.getValue(key).jsonPrimitive.double
                            } catch (e: Throwable) {
                                null
                            }
                            break
                        }
                        widthData = obj[key]
                        key = keys.removeLast()
                    }
                }
                width?.let { newWidth ->
                    // The height update above is only posted, so screenHeight may still be the old
                    // height here; the height just asked for is taken instead.
                    val newHeight = height?.let { PNHelpers.dpToPx(it.toInt()).toInt() } ?: view.screenHeight
                    // When both values are present, onSizeChanged runs twice: first with the new
                    // height only, then with both new values.
                    view.onSizeChanged(PNHelpers.dpToPx(newWidth.toInt()).toInt(), newHeight)
                }
            }
            else -> {}
        }
    }

    override fun appMessageViewDidReceiveJavascriptMessage(message: PNAppMessageInteraction) {
        Logger.verbose("${message.data}")
        val currentView = presenter.currentView

        // With no current view, the whole message is dropped, including NONE messages that would
        // otherwise reach the host callback.
        if (currentView == null) {
            Logger.critical("[n] No current app message listeners")
            return
        }

        when (message.id) {
            PNAppMessageActionIdentifier.PAGE_LOAD_COMPLETED -> {
                val view = presenter.currentView
                if (view == null) {
                    Logger.warn("[n] PageLoadCompleted event received with no active PNAppMessageView. ${message.data}")
                    return
                }
                // The view is shown only after the page reports that it has loaded.
                view.show()
            }
            PNAppMessageActionIdentifier.IAM_PRIMARY,
            PNAppMessageActionIdentifier.IAM_SECONDARY -> {
                var interceptDefault = false
                // Dismissal happens before tracking and before the host is asked, so the host
                // cannot keep the message open.
                presenter.dismissCurrent(false)

                // only track a click when the interaction is not a close
                if (message.type != PNAppMessageInteractionType.CLOSE) {
                    presenter.eventManager.track(PNTrackedEvent.create(presenter.context, PNTrackedEventAction.IAM_CLICK).apply { applyAppMessageData(appMessage) })
                } else {
                    // A CLOSE-type action is tracked only when a config exists and enables close
                    // events; with no config, nothing is tracked.
                    presenter.sdk.applicationConfigProvider.getConfig()?.let { config ->
                        if (config.sdkIamCloseEventEnabled) {
                            presenter.eventManager.track(PNTrackedEvent.create(presenter.context, PNTrackedEventAction.IAM_CLOSE).apply { applyAppMessageData(appMessage, null, false) })
                        }
                    }
                }
                // Only a callback returning true skips the default handling; a missing callback or
                // a false result lets handleInteraction run.
                interceptDefault = presenter.sdk.appMessageLifecycleCallbacks?.onPushSDKDidReceiveAppMessageInteraction(message, appMessage) == true
                if (interceptDefault != true) {
                    presenter.handleInteraction(message)
                }
            }
            PNAppMessageActionIdentifier.IAM_CLOSE -> {
                presenter.dismissCurrent(false)
                presenter.sdk.applicationConfigProvider.getConfig()?.let { config ->
                    if (config.sdkIamCloseEventEnabled) {
                        presenter.eventManager.track(PNTrackedEvent.create(presenter.context, PNTrackedEventAction.IAM_CLOSE).apply { applyAppMessageData(appMessage, null, false) })
                    }
                }
                // The callback result is ignored here, and no default interaction handling follows
                // a close.
                presenter.sdk.appMessageLifecycleCallbacks?.onPushSDKDidReceiveAppMessageInteraction(message, appMessage)
            }
            PNAppMessageActionIdentifier.NONE -> {
                // NONE messages are passed to the host and logged, with no tracking or dismissal.
                presenter.sdk.appMessageLifecycleCallbacks?.let {
                    it.onPushSDKDidReceiveAppMessageInteraction(message, appMessage)
                }
                Logger.verbose("[n] External message received: ${message.data}")
            }
            else -> {}
        }
    }

    override fun currentAppMessage(): PNAppMessage {
        return appMessage
    }
}
