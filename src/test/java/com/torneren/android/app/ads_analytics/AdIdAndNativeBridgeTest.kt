/*
 * Robolectric tests of AdService's advertising id and site argument, and of the ad SDK's native ad
 * event bridge. The first test polls until the background fetch fills the id, then checks that the
 * site argument follows the stored api_mode. The second builds the bridge by reflection and drives
 * it through three steps: an empty ad unit, a request carrying bid targeting, and two loaded
 * custom ads. Every signalling callback is recorded in one list, in call order.
 */
package com.torneren.android.app.ads_analytics

import android.content.Context
import android.os.Looper
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.nativead.NativeCustomFormatAd
import com.pubmatic.sdk.common.POBAdServerSignalingEventListener
import com.pubmatic.sdk.common.POBError
import com.pubmatic.sdk.common.base.POBBidsProvider
import com.pubmatic.sdk.nativead.POBNativeAdEventBridge
import com.pubmatic.sdk.openwrap.core.POBBid
import com.pubmatic.sdk.openwrap.eventhandler.dfp.GAMAdTypes
import com.pubmatic.sdk.openwrap.eventhandler.dfp.GAMNativeConfiguration
import com.torneren.android.app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The native ad bridge and the advertising id. */
@RunWith(RobolectricTestRunner::class)
class AdIdAndNativeBridgeTest {

    /**
     * The application Robolectric builds from the manifest; the string resource and the shared
     * preferences in the tests come from it.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun adIdIsFetchedInTheBackgroundAndArgSiteFollowsTheApiMode() {
        // This first call may still return an empty id. The loop then idles the main looper until
        // an id appears or 5 seconds pass.
        AdService.getAdId()
        val deadline = System.currentTimeMillis() + 5_000
        while (AdService.getAdId().isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // The id must be 36 characters of lowercase hex and hyphens, which is the length of a
        // hyphenated UUID.
        assertTrue(AdService.getAdId().matches(Regex("[0-9a-f-]{36}")))
        assertFalse(AdService.isLimitAdTrackingEnabled())

        // With no api_mode stored, the site argument is the api_station string. commit writes
        // synchronously, so the next read already returns "staging".
        assertEquals(app.getString(R.string.api_station), AdService.getArgSite(app))
        app.getSharedPreferences("com.torneren.android", Context.MODE_PRIVATE).edit().putString("api_mode", "staging").commit()
        assertEquals("staging", AdService.getArgSite(app))
    }

    @Test
    fun nativeBridgeSendsTheBidTargetingAndReportsErrorsAndWinners() {
        // Signals are appended in order, so later checks can compare the whole list or only its
        // last entries.
        val signals = mutableListOf<String>()
        val signaling = object : POBAdServerSignalingEventListener {
            override fun onOpenWrapPartnerWin(bidId: String) { signals += "partner $bidId" }
            override fun onAdServerWin() { signals += "ad server" }
            override fun onFailed(error: POBError) { signals += "failed ${error.errorCode}" }
            // This targeting map is what the bridge should copy onto the ad request it builds.
            override fun getBidsProvider() = POBBidsProvider { mapOf("pwtecp" to "1.50", "pwtbst" to "1") }
        }

        // An empty ad unit id fails the request at once, and the failure is reported through
        // onFailed with code 1001.
        nativeBridge("").apply { setSignalingEventListener(signaling) }.requestAd(POBBid())
        assertEquals(listOf("failed 1001"), signals)

        val bridge = nativeBridge("/6499/native")
        var request: AdManagerAdRequest.Builder? = null
        (bridge as GAMNativeConfiguration).setConfigListener { builder, _ -> request = builder }
        bridge.setSignalingEventListener(signaling)
        bridge.requestAd(POBBid())
        shadowOf(Looper.getMainLooper()).idle()
        val targeting = request!!.build().customTargeting
        assertEquals("1.50", targeting.getString("pwtecp"))
        assertEquals("1", targeting.getString("pwtbst"))
        // The request returns no ad here, so after the targeting is checked the last signal is the
        // no-ads failure.
        assertEquals("failed ${POBError.NO_ADS_AVAILABLE}", signals.last())

        val loaded = bridge as NativeCustomFormatAd.OnCustomFormatAdLoadedListener
        // A title with the signal prefix reports a partner win whose bid id is the text after the
        // colon ("bid-42"). Any other title reports an ad server win.
        loaded.onCustomFormatAdLoaded(customAd("pubmatic-ow-signal:bid-42"))
        loaded.onCustomFormatAdLoaded(customAd("Sunny weekend sale"))
        assertEquals(listOf("partner bid-42", "ad server"), signals.takeLast(2))
    }

    /** The bridge class is package-private in the SDK's package, as the ad SDK creates it. */
    private fun nativeBridge(adUnitId: String): POBNativeAdEventBridge =
        Class.forName("com.pubmatic.sdk.openwrap.eventhandler.dfp.GAMNativeEventBridge")
            .getConstructor(Context::class.java, String::class.java, String::class.java, Array<GAMAdTypes>::class.java)
            .apply { isAccessible = true }
            .newInstance(app, adUnitId, "12051535", arrayOf(GAMAdTypes.NativeAd, GAMAdTypes.NativeCustomFormatAd))
            as POBNativeAdEventBridge

    /**
     * A custom format ad whose only asset is "Title"; every other asset name reads as null.
     */
    private fun customAd(title: String) = object : NativeCustomFormatAd {
        override fun getText(assetName: String) = if (assetName == "Title") title else null
        override fun performClick(assetName: String) {}
        override fun recordImpression() {}
        override fun destroy() {}
    }
}
