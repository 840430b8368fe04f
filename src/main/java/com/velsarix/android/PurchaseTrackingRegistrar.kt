/*
 * Wraps PurchaseEventHandler in a ConfiguredCallback labelled "trackPurchase()" and passes it to
 * PushSDK.executeWhenConfigured.
 */
package com.velsarix.android

internal object PurchaseTrackingRegistrar : (PushSDK) -> Unit {
  override fun invoke(sdk: PushSDK) {
    PushSDK.executeWhenConfigured(
      ConfiguredCallback(PurchaseEventHandler(sdk), "trackPurchase()")
    )
  }
}
