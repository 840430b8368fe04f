// Stands in for com.pubmatic.sdk.openwrap.banner.POBBannerView (PubMatic OpenWrap SDK, not served by any registry).
package com.pubmatic.sdk.openwrap.banner

import android.content.Context
import android.widget.FrameLayout
import com.pubmatic.sdk.common.POBError
import com.pubmatic.sdk.openwrap.core.POBBidEvent
import com.pubmatic.sdk.openwrap.core.POBBidEventListener
import com.pubmatic.sdk.openwrap.eventhandler.dfp.DFPBannerEventHandler

/**
 * An OpenWrap banner: bids first, then asks the ad server through [eventHandler]. No bidder is
 * reached here, so bidding always ends without a bid.
 */
class POBBannerView(
    context: Context,
    publisherId: String,
    profileId: Int,
    val adUnitId: String,
    private val eventHandler: DFPBannerEventHandler,
) : FrameLayout(context), POBBidEvent {

    private var bidEventListener: POBBidEventListener? = null
    private var listener: POBBannerViewListener? = null

    fun setBidEventListener(listener: POBBidEventListener) {
        bidEventListener = listener
    }

    fun setListener(listener: POBBannerViewListener) {
        this.listener = listener
    }

    /** Starts bidding; with a bid-event listener set, the ad server waits for [proceedToLoadAd]. */
    fun loadAd() {
        val bidListener = bidEventListener
        if (bidListener == null) {
            proceedToLoadAd()
        } else {
            bidListener.onBidFailed(this, POBError(POBError.NO_ADS_AVAILABLE, "No bid from OpenWrap"))
        }
    }

    override fun proceedToLoadAd() {
        eventHandler.requestAd(this, null)
    }

    internal fun onAdServerFailed(error: POBError) {
        listener?.onAdFailed(this, error)
    }

    /** Told how the banner's load ended. */
    abstract class POBBannerViewListener {
        open fun onAdFailed(view: POBBannerView, error: POBError) {}
    }
}
