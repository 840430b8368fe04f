package com.velsarix.android

import com.velsarix.android.models.PNECommItem

/**
 * E-commerce tracking (`PushSDK.EComm`); each call waits for the config and needs e-commerce
 * enabled in it.
 */
object EComm {
    fun addToCart(items: List<PNECommItem>) = PushSDK.withInstance(AddToCartDeferred(items))

    /** Replaces the cart's contents with [items]. */
    fun updateCart(items: List<PNECommItem>) = PushSDK.withInstance(CartUpdateExecutor(items))

    fun clearCart() = PushSDK.withInstance(ClearCartRegistrar)

    fun trackPurchase(items: List<PNECommItem>, purchaseId: String, priceValue: String) =
        PushSDK.withInstance(TrackPurchaseAction(items, purchaseId, priceValue))

    /** Tracks a purchase without its details. */
    fun trackPurchase() = PushSDK.withInstance(PurchaseTrackingRegistrar)
}
