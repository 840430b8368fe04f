// Stand-in for OpenWrap's native ad-server bridge base class (PubMatic SDK, not served here): the
// contract an ad-server event handler fulfils for a native ad.
package com.pubmatic.sdk.nativead;

import android.view.View;

import com.pubmatic.sdk.common.POBAdServerSignalingEventListener;
import com.pubmatic.sdk.openwrap.core.POBBid;

public abstract class POBNativeAdEventBridge {

    /** Where the bridge reports the ad server's outcome. */
    public abstract void setSignalingEventListener(POBAdServerSignalingEventListener listener);

    /** Where the bridge reports the native ad's own events. */
    public abstract void setNativeAdEventListener(POBNativeAdEventListener listener);

    /** Asks the ad server for an ad, carrying the bid's targeting when there is one. */
    public abstract void requestAd(POBBid bid);

    /** Releases the loaded ads. */
    public abstract void destroy();

    /** Reports a click on the shown ad. */
    public abstract void trackClick();

    /** Reports an impression of the shown ad. */
    public abstract void trackImpression();

    /** The view rendering the ad server's ad, or null. */
    public abstract View getAdServerView();
}
