/*
 * Records a CLEAR_CART event with the SDK's event manager each time it runs with an e-commerce
 * config.
 */
package com.velsarix.android

import com.velsarix.android.enums.PNTrackedEventAction
import com.velsarix.android.models.PNECommConfig

/**
 * Tracks that the cart was emptied.
 */
internal class ClearCartAction(private val sdk: PushSDK) : (PNECommConfig) -> Unit {
    override fun invoke(config: PNECommConfig) {
        // A null payload skips putData, so the event holds only what PNTrackedEvent.create fills
        // in.
        sdk.eventManager.track(PNTrackedEventAction.CLEAR_CART, null)
    }
}
