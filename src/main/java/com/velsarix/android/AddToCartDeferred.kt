/*
 * Given the SDK, wraps an AddToCartAction for the same items in a ConfiguredCallback and hands it
 * to PushSDK.executeWhenConfigured, labelled with the addToCart requirement string.
 */
package com.velsarix.android

import com.velsarix.android.models.PNECommItem

class AddToCartDeferred(
    private val items: List<PNECommItem>,
) : (PushSDK) -> Unit {

    override fun invoke(sdk: PushSDK) {
        PushSDK.executeWhenConfigured(
            ConfiguredCallback(
                callback = AddToCartAction(sdk, items),
                requirements = "addToCart(items:)"
            )
        )
    }
}
