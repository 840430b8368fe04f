// Stand-in for OpenWrap's ad-server signaling listener (PubMatic SDK, not served here): how an
// ad-server bridge reports who won and reaches the bids.
package com.pubmatic.sdk.common;

import com.pubmatic.sdk.common.base.POBBidsProvider;

public interface POBAdServerSignalingEventListener {

    /** The ad server served a line item of an OpenWrap partner with this bid id. */
    void onOpenWrapPartnerWin(String bidId);

    /** The ad server served its own ad. */
    void onAdServerWin();

    /** The request failed. */
    void onFailed(POBError error);

    /** The bids of the current auction, or null. */
    POBBidsProvider getBidsProvider();
}
