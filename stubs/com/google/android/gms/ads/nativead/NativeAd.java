// Stand-in for Google Mobile Ads' unified NativeAd (play-services-ads, not served here).
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {

    /** Releases the ad's resources. */
    public abstract void destroy();

    /** Receives a loaded unified native ad. */
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
