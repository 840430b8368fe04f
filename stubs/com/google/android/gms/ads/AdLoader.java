// Stand-in for Google Mobile Ads' native AdLoader (play-services-ads, not served here). No ad
// server is reached: every load reports no fill to the AdListener on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeCustomFormatAd;

public class AdLoader {

    private final AdListener adListener;

    private AdLoader(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Requests an ad; the result always arrives as no fill. */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) {
                adListener.onAdFailedToLoad(new LoadAdError(LoadAdError.ERROR_CODE_NO_FILL, "No fill."));
            }
        });
    }

    /** Collects the ad unit, the accepted formats and the listener of one loader. */
    public static class Builder {
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forCustomFormatAd(String customFormatId,
                                         NativeCustomFormatAd.OnCustomFormatAdLoadedListener loadedListener,
                                         NativeCustomFormatAd.OnCustomClickListener clickListener) {
            return this;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener loadedListener) {
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(adListener);
        }
    }
}
