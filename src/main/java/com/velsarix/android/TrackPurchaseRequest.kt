package com.velsarix.android

import com.velsarix.android.enums.PNTrackedEventAction
import com.velsarix.android.models.PNECommConfig
import com.velsarix.android.models.PNECommItem

/**
 * Tracks a purchase: its items (id and quantity, under the item type's key), id and price.
 */
internal class TrackPurchaseRequest(
    private val purchaseId: String,
    private val priceValue: String,
    private val items: List<PNECommItem>,
    private val sdk: PushSDK,
) : (PNECommConfig) -> Unit {
    override fun invoke(config: PNECommConfig) {
        sdk.eventManager.track(
            PNTrackedEventAction.PURCHASE,
            hashMapOf(
                config.itemType.trackableKey to items.map { hashMapOf("id" to it.id, "quantity" to it.quantity) },
                "purchase_id" to purchaseId,
                "price_value" to priceValue,
            ),
        )
    }
}
