// Stand-in for OpenWrap's bids provider (PubMatic SDK, not served here): the auction's targeting
// key-values for the ad-server request.
package com.pubmatic.sdk.common.base;

import java.util.Map;

public interface POBBidsProvider {

    /** Targeting key-values of the winning bid, or null. */
    Map<String, String> getTargetingInfo();
}
