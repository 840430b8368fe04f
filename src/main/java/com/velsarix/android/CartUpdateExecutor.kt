/*
 * Tracks an UPDATE_CART event for a fixed item list once the SDK's e-commerce configuration is
 * available.
 */
package com.velsarix.android

import com.velsarix.android.enums.PNTrackedEventAction
import com.velsarix.android.models.PNECommConfig
import com.velsarix.android.models.PNECommItem

class CartUpdateExecutor(private val items: List<PNECommItem>) : (PushSDK) -> Unit {

    override fun invoke(sdk: PushSDK) {
        // Puts the payload under the config's item-type key, with each item mapped to its id and
        // quantity; two items give a list of two maps.
        fun continuation(config: PNECommConfig) {
            sdk.eventManager.track(
                    PNTrackedEventAction.UPDATE_CART,
                    hashMapOf(
                            config.itemType.trackableKey to items.map { item ->
                                hashMapOf(
                                        "id" to item.id,
                                        "quantity" to item.quantity
                                )
                            }
                    )
            )
        }

        // Tracking is deferred to executeWhenConfigured, which gets the continuation and the
        // call's name string.
        PushSDK.executeWhenConfigured(ConfiguredCallback(::continuation, "updateCart(items:)"))
    }
}
