package com.velsarix.android.appmessages

import com.velsarix.android.DragConstraint
import com.velsarix.android.Logger
import com.velsarix.android.PNHelpers
import com.velsarix.android.SwipeDirection
import com.velsarix.android.extensions.JsonConfig
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.decodeFromJsonElement

internal class DirectionConstraintUpdater(private val messageView: AppMessageView): (String) -> Unit {

    /**
     * For modal messages this requests the message metadata and resizes the view to it.
     * If the Message HTML sets top or bottom fixed positions, it sets the direction constraints for the message.
     */
    override fun invoke(result: String) {
	    if (messageView.message.isModal) {
            // get the message's rendered height and width and resize the view to them.
            messageView.dispatchMethod("GetMessageMetaData", null, responseCallback = { metaData ->
                try {
                    val container = JsonConfig.json.decodeFromString(JsonObject.serializer(), metaData)
                    fun readValue(jsonObject: JsonObject, key: String): Double? {
                        return try {
                            Json.decodeFromJsonElement<Double?>(jsonObject[key] as JsonElement)
                        } catch (e: Throwable) {
                            null
                        }
                    }
                    fun readKey(jsonObject: JsonObject, path: String): Double? {
                        if (path.isBlank()) return null
                        val keys = path.split('.').reversed().toMutableList()
                        var currentNode: JsonElement? = jsonObject
                        var currentKey = keys.removeLastOrNull()
                        while (currentKey != null && currentNode is JsonObject) {
                            if (keys.isEmpty()) {
                                return readValue(currentNode, currentKey)
                            }
                            currentNode = currentNode[currentKey]
                            currentKey = keys.removeLast()
                        }
                        return null
                    }
                    val height = readKey(container, "rect.height")
                    if (height != null) {
                        messageView.onSizeChanged(
                            messageView.screenWidth,
                            PNHelpers.dpToPx(height.toInt()).toInt()
                        )
                    }
                    val width = readKey(container, "rect.width")
                    if (width != null) {
                        // The height update above is only posted, so screenHeight may still be the
                        // old height here; the rendered height is taken instead.
                        messageView.onSizeChanged(
                            PNHelpers.dpToPx(width.toInt()).toInt(),
                            height?.let { PNHelpers.dpToPx(it.toInt()).toInt() } ?: messageView.screenHeight
                        )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // The answer comes on the WebView's thread; the popup's views are laid out on the UI thread.
                PNHelpers.runOnUiThread { messageView.webView.requestLayout() }
            })
	    }
        if (messageView.webView.contentHeight <= 0) return
        // Check if message has top position constraints
        if (messageView.message.isTopBanner(messageView.context)) {
            messageView.view.directionConstraint = DragConstraint(SwipeDirection.DOWN, messageView.cardView.bottom)
        } else if (messageView.message.isBottomBanner(messageView.context)) {
            messageView.view.directionConstraint = DragConstraint(SwipeDirection.UP, messageView.cardView.top)
        }

        if(messageView.view.directionConstraint != null) {
            Logger.verbose("[${AppMessageView.TAG}] ${messageView.message.id} Set ${messageView.view.directionConstraint}")
        }
    }
}
