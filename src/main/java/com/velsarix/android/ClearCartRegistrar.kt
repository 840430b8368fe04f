/*
 * Wraps ClearCartAction for the given SDK in a ConfiguredCallback labelled "clearCart()" and
 * passes it to PushSDK.executeWhenConfigured.
 */
package com.velsarix.android

internal object ClearCartRegistrar : (PushSDK) -> Unit {
  override fun invoke(sdk: PushSDK) {
    PushSDK.executeWhenConfigured(
      ConfiguredCallback(ClearCartAction(sdk), "clearCart()")
    )
  }
}
