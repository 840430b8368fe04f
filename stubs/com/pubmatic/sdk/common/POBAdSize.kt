// Stands in for com.pubmatic.sdk.common.POBAdSize (PubMatic OpenWrap SDK, not served by any registry).
package com.pubmatic.sdk.common

/** A banner size in dp for the OpenWrap bid request. */
class POBAdSize(val adWidth: Int, val adHeight: Int) {
    companion object {
        @JvmField
        val BANNER_SIZE_320x50 = POBAdSize(320, 50)
    }
}
