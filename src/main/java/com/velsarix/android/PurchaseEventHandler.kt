/*
 * Tracks a PURCHASE event with no extra data each time it is invoked; the e-commerce config it
 * receives is not read.
 */
package com.velsarix.android

import com.velsarix.android.enums.PNTrackedEventAction
import com.velsarix.android.models.PNECommConfig

internal class PurchaseEventHandler(
  private val sdk: PushSDK
) : (PNECommConfig) -> Unit {
  override fun invoke(config: PNECommConfig) {
    sdk.eventManager.track(PNTrackedEventAction.PURCHASE, null)
  }
}
