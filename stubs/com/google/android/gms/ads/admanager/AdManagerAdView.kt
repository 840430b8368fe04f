// Stands in for com.google.android.gms.ads.admanager.AdManagerAdView (play-services-ads, not on the class path).
package com.google.android.gms.ads.admanager

import android.content.Context
import android.widget.FrameLayout
import com.google.android.gms.ads.AdSize

/**
 * The ad-manager banner view. There is no ad server here: a load only keeps the [request] it was
 * given and never shows an ad.
 */
class AdManagerAdView(context: Context) : FrameLayout(context) {
    var adUnitId: String? = null
    var adSizes: Array<out AdSize> = emptyArray()

    /** The last request sent to the ad server. */
    var request: AdManagerAdRequest? = null
        private set

    fun loadAd(request: AdManagerAdRequest) {
        this.request = request
    }
}
