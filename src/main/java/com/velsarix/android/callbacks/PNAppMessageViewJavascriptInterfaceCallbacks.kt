/*
 * The message view reports three things to an implementer: page text it could not decode along
 * with the error, an internal response, and a user interaction. The view asks currentAppMessage
 * for the message it shows.
 */
package com.velsarix.android.callbacks

import com.velsarix.android.models.PNAppMessage
import com.velsarix.android.models.PNAppMessageInteraction
import com.velsarix.android.models.PNAppMessageInternalResponse

/** Receives what an app message's page posts through the `AppMessages` JavaScript bridge. */
internal interface PNAppMessageViewJavascriptInterfaceCallbacks {
    fun appMessageViewDidFailToDecodeJavascriptMessage(message: String, error: Throwable)

    fun appMessageViewDidReceiveJavascriptInternalMessage(message: PNAppMessageInternalResponse)

    fun appMessageViewDidReceiveJavascriptMessage(message: PNAppMessageInteraction)

    fun currentAppMessage(): PNAppMessage
}
