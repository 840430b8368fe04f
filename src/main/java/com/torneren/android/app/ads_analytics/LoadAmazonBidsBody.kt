package com.torneren.android.app.ads_analytics

import com.pubmatic.sdk.openwrap.banner.POBBannerView
import com.torneren.android.app.application.HTVActivity

/**
 * Second step of a banner load, once OpenWrap bidding has ended: the second bidder's targeting
 * would join [AdLoaderOpenWrapAmazon.partnerTargeting] here; then the banner goes on to the ad
 * server, whose config listener copies that targeting onto the request. No second bidder is set
 * up here, so no partner adds targeting; what the loader holds still goes out.
 */
internal fun loadAmazonBidsBody(activity: HTVActivity, adLoader: AdLoaderOpenWrapAmazon, banner: POBBannerView) {
    // The screen may have closed while bidding ran
    if (activity.isFinishing) return
    banner.proceedToLoadAd()
}
