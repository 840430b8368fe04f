/*
 * Given the SDK, wraps a TrackPurchaseRequest for the items, purchase id and price in a
 * ConfiguredCallback and passes it to PushSDK.executeWhenConfigured, tagged with the trackPurchase
 * requirement label.
 */
package com.velsarix.android

import com.velsarix.android.models.PNECommItem

class TrackPurchaseAction(
    private val items: List<PNECommItem>,
    private val purchaseId: String,
    private val priceValue: String,
) : (PushSDK) -> Unit {

    override fun invoke(sdk: PushSDK) {
        PushSDK.executeWhenConfigured(
            ConfiguredCallback(
                callback = TrackPurchaseRequest(purchaseId, priceValue, items, sdk),
                requirements = "trackPurchase(items:purchaseId:priceValue:)"
            )
        )
    }
}
