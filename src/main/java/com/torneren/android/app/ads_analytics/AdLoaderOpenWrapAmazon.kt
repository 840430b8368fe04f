/*
 * Builds a PubMatic OpenWrap banner whose result is passed to a Google Ad Manager request through
 * a DFPBannerEventHandler. loadNewAdRequest either reloads a recycled POBBannerView or builds a
 * new one. For a new one it reads the publisher, profile and ad unit from AdLoaderManager, creates
 * the event handler and banner, wires listeners, and starts loading. Each OpenWrap bid outcome
 * hands off to loadAmazonBidsBody on the main dispatcher. When the GAM request is configured,
 * pending partnerTargeting and networkExtras are copied into its builder.
 */
package com.torneren.android.app.ads_analytics

import android.os.Bundle
import android.view.View

import com.google.android.gms.ads.AdSize
import com.hearst.android.hub.androidutils.miscellaneous.LOG_TAG
import com.hearst.magnumapi.network.model.data.Meta
import com.torneren.android.app.application.HTVActivity
import com.torneren.android.app.ccpa.CCPARepository
import com.pubmatic.sdk.common.POBAdSize
import com.pubmatic.sdk.common.POBError
import com.pubmatic.sdk.openwrap.banner.POBBannerView
import com.pubmatic.sdk.openwrap.core.POBBid
import com.pubmatic.sdk.openwrap.core.POBBidEvent
import com.pubmatic.sdk.openwrap.core.POBBidEventListener
import com.pubmatic.sdk.openwrap.eventhandler.dfp.DFPBannerEventHandler

import java.lang.ref.WeakReference

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import timber.log.Timber

class AdLoaderOpenWrapAmazon(
  activity: HTVActivity,
  adSizes: Array<AdSize>,
  val adSizesOW: Array<POBAdSize>,
  providedMeta: Meta? = null,
  pos: String,
  pgType: String,
  coid: String? = null,
  val adListener: POBBannerView.POBBannerViewListener? = null
) : AdLoaderBase(activity, adSizes, providedMeta, pos, pgType, coid), AdLoader, KoinComponent {

  internal var networkExtras: Bundle? = null
  /**
   * A weak reference, so every use checks get() and gives up when the activity is gone.
   */
  private val activityReference: WeakReference<HTVActivity> = WeakReference(activity)

  internal val ccpaRepository: CCPARepository by inject()

  internal val amazonSlotProvider: AmazonSlotProvider by inject()

  private val dfpAdPrefix: String?
  private var openwWrapAdPrefix: String
  internal var partnerTargeting: MutableMap<String, Map<String, List<String>>>? = null

  init {
    val appConfig = activity.app.appConfig
    dfpAdPrefix = appConfig?.dfpAdPrefix
    // Stays empty until a new banner is built in loadNewAdRequest, which sets it from
    // AdLoaderManager.
    openwWrapAdPrefix = ""
    partnerTargeting = HashMap()
  }

  private fun getMeta(): Meta? {
    return providedMeta ?: activityReference.get()?.meta
  }

  private fun getAdUnitId(): String {
    // No separator is inserted, so prefix "p" and tag "t" give "pt". A missing meta or tag leaves
    // only the prefix.
    return dfpAdPrefix + (getMeta()?.adDfpTag ?: "")
  }

  private fun getOpenWrapAdunitId(): String {
    // A slash is inserted, so prefix "a" and tag "t" give "a/t". A missing tag gives "a/".
    return openwWrapAdPrefix + "/" + (getMeta()?.adDfpTag ?: "")
  }

  override fun loadNewAdRequest(recycledAdView: View?): View? {
    val activity = activityReference.get()
    // A null dfpAdPrefix is rejected here because string concatenation in getAdUnitId would
    // otherwise turn it into the text "null".
    if (adSizes.isEmpty() || (activity == null) || activity.isFinishing || (dfpAdPrefix == null)) {
      return null
    }
    // Only an OpenWrap banner can be reloaded. Any other recycled view ends the request.
    if ((recycledAdView != null) && (recycledAdView !is POBBannerView)) {
      Timber.tag(LOG_TAG).w(
        null as Throwable?,
        "openwrap recycledAdView is not a POBBannerView. Returning null."
      )
      return null
    }

    val publisherId: String
    val profileId: Int
    val banner: POBBannerView
    // A recycled banner keeps its existing event handler and listeners and is only reloaded. The
    // prefix and ids are not refreshed.
    if (recycledAdView != null) {
      banner = recycledAdView as POBBannerView
    } else {
      val info = AdLoaderManager.instance.getOpenWrapInfo()
      openwWrapAdPrefix = info.adUnitId
      Timber.tag(LOG_TAG).d("openWrapAdunitId: ${getOpenWrapAdunitId()}")
      publisherId = info.publisherId
      profileId = info.profileId
      Timber.tag(LOG_TAG).d("openwrap publisherId: $publisherId, profileId: $profileId")
      Timber.tag(LOG_TAG).d("openwrap gam AdUnitId: ${getAdUnitId()}")
      // A profileId of zero counts as missing, just as empty strings do.
      if ((openwWrapAdPrefix.isEmpty()) || (publisherId.isEmpty()) || (profileId == 0)) {
        Timber.tag(LOG_TAG).w(
          null as Throwable?,
          "openwrap adUnitId, publisherId or profileId is null or empty. Returning null."
        )
        return null
      }
      adSizes.forEach { adSize ->
        Timber.tag(LOG_TAG).d("openwrap adSize width/height =: ${adSize.width}x${adSize.height}")
      }
      adSizesOW.forEach { adSize ->
        Timber.tag(LOG_TAG).d("openwrap adSizeOW width/height =: ${adSize.adWidth}x${adSize.adHeight}")
      }

      // The spread operator passes each AdSize as a separate vararg element.
      val eventHandler = DFPBannerEventHandler(activity, getAdUnitId(), *adSizes)
      banner = POBBannerView(activity, publisherId, profileId, getOpenWrapAdunitId(), eventHandler)
      // Listeners must be set before loadAd so that the first bid and config callbacks are not
      // missed.
      attachListeners(activity, eventHandler, banner)
    }

    banner.loadAd()

    return banner
  }

  private fun loadAmazonBids(activity: HTVActivity, banner: POBBannerView) {
    activity.launch(Dispatchers.Main) {
      loadAmazonBidsBody(activity, this@AdLoaderOpenWrapAmazon, banner)
    }
  }

  private fun attachListeners(
    activity: HTVActivity,
    eventHandler: DFPBannerEventHandler,
    banner: POBBannerView
  ) {
    banner.setBidEventListener(object : POBBidEventListener {
      override fun onBidReceived(bidEvent: POBBidEvent, bid: POBBid) {
        Timber.tag(LOG_TAG).d("OpenWrap bid succeed")
        loadAmazonBids(activity, banner)
      }

      override fun onBidFailed(bidEvent: POBBidEvent, error: POBError) {
        Timber.tag(LOG_TAG).w(null as Throwable?, "OpenWrap bid fail. ${error.errorCode}, ${error.errorMessage}")
        // A failed bid still moves on to the Amazon step, so the GAM request is not held up by an
        // OpenWrap error.
        loadAmazonBids(activity, banner)
      }
    })

    // Apply pending partner targeting and custom params to the GAM request, then drop the targeting.
    eventHandler.setConfigListener { _, builder, _ ->
      partnerTargeting?.keys?.forEach { partner ->
        val targeting = partnerTargeting?.get(partner)
        if (targeting != null) {
          targeting.keys.forEach { k ->
            val values = targeting[k]
            // The map types allow null keys and lists, so both are skipped instead of being passed
            // to the builder.
            if (k != null && values != null) {
              builder.addCustomTargeting(k, values)
            }
          }
        }
      }
      addCustomParams(builder, networkExtras)
      // Cleared after use so the next GAM request does not reuse this request's partner targeting.
      partnerTargeting?.clear()
    }
    // Listen to ads data response
    if (adListener != null) {
      banner.setListener(adListener)
    } else {
      // An empty listener is set when the caller passes none.
      banner.setListener(object : POBBannerView.POBBannerViewListener() {})
    }
  }
}
