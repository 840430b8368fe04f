// Stands in for com.pubmatic.sdk.openwrap.core.POBBid (PubMatic OpenWrap SDK, not served by any registry).
package com.pubmatic.sdk.openwrap.core

/** A bid won in the OpenWrap auction. No bidder is reached here, so none is ever made. */
class POBBid
