// Stands in for com.pubmatic.sdk.openwrap.eventhandler.dfp.DFPBannerEventHandler (PubMatic OpenWrap SDK, not served by any registry).
package com.pubmatic.sdk.openwrap.eventhandler.dfp

import android.content.Context
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.pubmatic.sdk.common.POBError
import com.pubmatic.sdk.openwrap.banner.POBBannerView
import com.pubmatic.sdk.openwrap.core.POBBid

/**
 * Sends an OpenWrap banner's request to the ad-manager unit [adUnitId] with [adSizes].
 */
class DFPBannerEventHandler(
    private val context: Context,
    private val adUnitId: String,
    private vararg val adSizes: AdSize,
) {
    private var configListener: DFPConfigListener? = null

    /** Lets the app add its own targeting to each ad-manager request before it is sent. */
    fun setConfigListener(listener: DFPConfigListener) {
        configListener = listener
    }

    /**
     * Builds and sends the ad-manager request inside [banner]; with no ad server here the result is
     * always no fill, reported to the banner.
     */
    internal fun requestAd(banner: POBBannerView, bid: POBBid?) {
        val adView = AdManagerAdView(context).also {
            it.adUnitId = adUnitId
            it.adSizes = adSizes
        }
        banner.removeAllViews()
        banner.addView(adView)
        val builder = AdManagerAdRequest.Builder()
        configListener?.configure(adView, builder, bid)
        adView.loadAd(builder.build())
        banner.onAdServerFailed(POBError(POBError.NO_ADS_AVAILABLE, "No ad from the ad server"))
    }

    /** Configures an ad-manager request; [bid] is the OpenWrap winner, if any. */
    fun interface DFPConfigListener {
        fun configure(adView: AdManagerAdView, requestBuilder: AdManagerAdRequest.Builder, bid: POBBid?)
    }
}
