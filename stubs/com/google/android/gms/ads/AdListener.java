// Stand-in for Google Mobile Ads' AdListener (play-services-ads, not served here): the load-result
// callback an AdLoader reports to.
package com.google.android.gms.ads;

public abstract class AdListener {

    /** Called when an ad request failed, e.g. with no fill. */
    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
