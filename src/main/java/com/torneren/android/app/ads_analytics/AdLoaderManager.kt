package com.torneren.android.app.ads_analytics

import android.view.ViewGroup
import com.google.android.gms.ads.AdSize
import com.pubmatic.sdk.common.POBAdSize
import com.torneren.android.app.application.HTVActivity
import com.torneren.android.app.application.appconfig.AppConfigManager
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/** Position targeting of the banner stuck to the bottom of a screen. */
private const val ADHESION_POS = "adhesion"

/**
 * The app's ad setup: the header-bidding ids of the app config and the screens' adhesion banners.
 */
class AdLoaderManager private constructor() : KoinComponent {

    /** Header-bidding ids; "" and 0 stand for an id the config lacks. */
    data class OpenWrapInfo(val adUnitId: String, val publisherId: String, val profileId: Int)

    /** The header-bidding ids of the current app config. */
    fun getOpenWrapInfo(): OpenWrapInfo {
        val openWrap = get<AppConfigManager>().appConfig?.openwrap
        return OpenWrapInfo(openWrap?.adUnitId.orEmpty(), openWrap?.publisherId.orEmpty(), openWrap?.profileId ?: 0)
    }

    /**
     * Loads a 320x50 banner for [activity] into [container]; nothing is added when no request can
     * be made (e.g. the config has no ad prefix).
     */
    fun loadAdhesionBanner(activity: HTVActivity, container: ViewGroup) {
        AdLoaderOpenWrapAmazon(
            activity,
            arrayOf(AdSize.BANNER),
            arrayOf(POBAdSize.BANNER_SIZE_320x50),
            pos = ADHESION_POS,
            pgType = activity.meta?.ad_cat.orEmpty(),
        ).loadNewAdRequest(null)?.let(container::addView)
    }

    companion object {
        /** The one manager of the process. */
        val instance: AdLoaderManager by lazy { AdLoaderManager() }
    }
}
