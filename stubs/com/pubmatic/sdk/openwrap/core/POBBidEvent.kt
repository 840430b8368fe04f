// Stands in for com.pubmatic.sdk.openwrap.core.POBBidEvent (PubMatic OpenWrap SDK, not served by any registry).
package com.pubmatic.sdk.openwrap.core

/**
 * An ad whose OpenWrap bidding has ended. With a [POBBidEventListener] set, the ad waits for
 * [proceedToLoadAd] before it asks the ad server.
 */
interface POBBidEvent {
    fun proceedToLoadAd()
}
