// Stand-in for Google Mobile Ads' NativeAdOptions (play-services-ads, not served here): rendering
// options of a native request; none are read here.
package com.google.android.gms.ads.nativead;

public final class NativeAdOptions {
}
