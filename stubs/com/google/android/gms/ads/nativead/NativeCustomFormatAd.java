// Stand-in for Google Mobile Ads' NativeCustomFormatAd (play-services-ads, not served here): a
// custom-format native ad with named text assets.
package com.google.android.gms.ads.nativead;

public interface NativeCustomFormatAd {

    /** The text asset stored under assetName, or null. */
    CharSequence getText(String assetName);

    /** Reports a click on the named asset. */
    void performClick(String assetName);

    /** Reports an impression of the ad. */
    void recordImpression();

    /** Releases the ad's resources. */
    void destroy();

    /** Receives a loaded custom-format ad. */
    interface OnCustomFormatAdLoadedListener {
        void onCustomFormatAdLoaded(NativeCustomFormatAd ad);
    }

    /** Receives a click on an asset of a custom-format ad. */
    interface OnCustomClickListener {
        void onCustomClick(NativeCustomFormatAd ad, String assetName);
    }
}
