// Stands in for com.pubmatic.sdk.openwrap.core.POBBidEventListener (PubMatic OpenWrap SDK, not served by any registry).
package com.pubmatic.sdk.openwrap.core

import com.pubmatic.sdk.common.POBError

/** Told how OpenWrap bidding ended, before the ad server is asked. */
interface POBBidEventListener {
    fun onBidReceived(bidEvent: POBBidEvent, bid: POBBid)
    fun onBidFailed(bidEvent: POBBidEvent, error: POBError)
}
