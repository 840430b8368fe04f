/*
 * Tests AdLoaderOpenWrapAmazon against a SunsetActivity set up by Robolectric, with the ad config
 * swapped in through serveConfig. One test walks the inputs that make loadNewAdRequest return
 * null. The other checks that partner targeting goes on the first request and is then cleared.
 */
package com.torneren.android.app.ads_analytics

import android.os.Looper
import android.view.View
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.pubmatic.sdk.common.POBAdSize
import com.pubmatic.sdk.openwrap.banner.POBBannerView
import com.torneren.android.app.application.HTVActivity
import com.torneren.android.app.application.serveConfig
import com.torneren.android.app.feature_sunset.SunsetActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AdLoaderOpenWrapAmazonTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own activity.
     */
    private val activity: HTVActivity = Robolectric.buildActivity(SunsetActivity::class.java).setup().get()

    private fun loader(sizes: Array<AdSize> = arrayOf(AdSize.BANNER)) =
        AdLoaderOpenWrapAmazon(activity, sizes, arrayOf(POBAdSize.BANNER_SIZE_320x50), pos = "top", pgType = "weather")

    @Test
    fun badInputGivesNoAd() {
        // No ad sizes gives null, and so does a plain View passed in place of a banner from this
        // loader.
        assertNull(loader(sizes = emptyArray()).loadNewAdRequest(null))
        assertNull(loader().loadNewAdRequest(View(activity)))

        // Each served config replaces the whole config. The first one lacks the OpenWrap ids and
        // the second lacks the ad prefix, so each leaves out one required part.
        serveConfig("""{ "dfp_ad_prefix": "/1/t/" }""")
        assertNull("no OpenWrap ids", loader().loadNewAdRequest(null))
        serveConfig("""{ "openwrap": { "publisher_id": "1", "profile_id": 2, "ad_unit_id": "/1/t" } }""")
        assertNull("no ad prefix", loader().loadNewAdRequest(null))

        // Once the activity is finishing, even valid input gives null.
        activity.finish()
        assertNull(loader().loadNewAdRequest(null))
    }

    @Test
    fun partnerTargetingGoesOnOneRequestOnly() {
        val loader = loader()
        loader.partnerTargeting!!["partner"] = mapOf("hb_pb" to listOf("1.00", "2.00"))

        val banner = loader.loadNewAdRequest(null) as POBBannerView
        shadowOf(Looper.getMainLooper()).idle()
        // The banner's first child is the ad server view, and its request shows the targeting that
        // was sent.
        val first = (banner.getChildAt(0) as AdManagerAdView).request!!.customTargeting
        // A list value is sent comma-joined: ["1.00", "2.00"] becomes "1.00,2.00".
        assertEquals("1.00,2.00", first.getString("hb_pb"))
        assertEquals("top", first.getString("pos"))
        // The partner map is emptied by the first request. The reused banner's second request
        // therefore has no hb_pb but still carries the loader's own pgtype.
        assertTrue(loader.partnerTargeting!!.isEmpty())

        assertNotNull(loader.loadNewAdRequest(banner))
        shadowOf(Looper.getMainLooper()).idle()
        val second = (banner.getChildAt(0) as AdManagerAdView).request!!.customTargeting
        assertNull(second.getString("hb_pb"))
        assertEquals("weather", second.getString("pgtype"))
    }
}
