/*
 * Tracks an add-to-cart event for a given configuration, sending each item as a map holding only
 * its id and quantity.
 */
package com.velsarix.android

import com.velsarix.android.enums.PNTrackedEventAction
import com.velsarix.android.models.PNECommConfig
import com.velsarix.android.models.PNECommItem

class AddToCartAction(
    private val sdk: PushSDK,
    private val items: List<PNECommItem>,
) : (PNECommConfig) -> Unit {
    override fun invoke(config: PNECommConfig) {
        sdk.eventManager.track(
            PNTrackedEventAction.ADD_TO_CART,
            // The item type's trackable key holds the list of items
            hashMapOf(
                config.itemType.trackableKey to items.map { item ->
                    hashMapOf("id" to item.id, "quantity" to item.quantity)
                }
            ),
        )
    }
}
