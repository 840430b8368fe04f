/*
 * Exposes cart operations to the JavaScript of an app message's page. Each call that takes items
 * decodes the page's JSON array with the shared JSON configuration and passes the resulting list
 * straight to EComm, on the WebView's bridge thread.
 */
package com.velsarix.android.webview

import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.velsarix.android.EComm
import com.velsarix.android.extensions.JsonConfig
import com.velsarix.android.models.PNECommItem
import kotlinx.serialization.builtins.ListSerializer

/** `window.EComm` in an app message's page; items come as JSON, e.g. `[{"id":"sku-1","quantity":2}]`. */
internal class EcommJsBridge(
    private val ecomm: EComm,
    private val webView: WebView,
) {
    @JavascriptInterface
    fun addToCart(items: String) = ecomm.addToCart(decode(items))

    @JavascriptInterface
    fun updateCart(items: String) = ecomm.updateCart(decode(items))

    @JavascriptInterface
    fun clearCart() = ecomm.clearCart()

    @JavascriptInterface
    fun trackPurchase(items: String, purchaseId: String, priceValue: String) =
        ecomm.trackPurchase(decode(items), purchaseId, priceValue)

    /**
     * Decodes the whole string as a JSON array of items; a string that is not such an array throws
     * from kotlinx.serialization instead of giving an empty list.
     */
    private fun decode(items: String): List<PNECommItem> =
        JsonConfig.json.decodeFromString(ListSerializer(PNECommItem.serializer()), items)
}
