// Stands in for com.pubmatic.sdk.common.POBError (PubMatic OpenWrap SDK, not served by any registry).
package com.pubmatic.sdk.common

/** An OpenWrap failure: a code and a message. */
class POBError(val errorCode: Int, val errorMessage: String) {
    companion object {
        /** Neither the bidders nor the ad server had an ad. */
        const val NO_ADS_AVAILABLE = 1002
    }
}
