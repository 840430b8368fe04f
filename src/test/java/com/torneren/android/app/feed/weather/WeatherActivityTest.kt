/*
 * Robolectric tests of the weather screen against a local MockWebServer that stands in for the
 * content API. Each test installs a dispatcher through serve(), which answers only the feed path
 * and returns 404 for anything else. launch() then builds the activity and runs the main looper
 * until the loading view goes away. The server's URL is published as a system property before each
 * test and cleared after it, and the app is expected to use it as its content API base. The
 * assertions read rows, colours, the recorded feed request and the ad views from the settled
 * screen.
 */
package com.torneren.android.app.feed.weather

import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.pubmatic.sdk.openwrap.banner.POBBannerView
import com.torneren.android.app.R
import mockwebserver3.Dispatcher
import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
import mockwebserver3.RecordedRequest
import mockwebserver3.SocketEffect
import okhttp3.Headers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WeatherActivityTest {

    /**
     * JUnit creates a fresh instance per test, so each test gets its own server, and
     * startContentApi and stopContentApi always act on the same one.
     */
    private val server = MockWebServer()

    @Before
    fun startContentApi() {
        server.start()
        // url("/") yields the server's base URL with a trailing slash; it must be set before
        // launch() so the screen's feed call reaches this server.
        System.setProperty("content.api.url", server.url("/").toString())
    }

    @After
    fun stopContentApi() {
        // Cleared before closing, so nothing created later in the process reads a port that is no
        // longer listening.
        System.clearProperty("content.api.url")
        server.close()
    }

    /**
     * Shorthand for a plain status and body response that also carries the one-shot Connection:
     * close header.
     */
    private fun serve(code: Int, body: String) =
        serve(MockResponse(code, Headers.headersOf("Connection", "close"), body))

    private fun serve(feed: MockResponse) {
        // Each response closes its connection, so the server shuts down at once
        val oneShot = Headers.headersOf("Connection", "close")
        // Replacing the dispatcher, instead of enqueueing, returns the same feed response for
        // every request to the feed path, however often the screen asks; a later serve() call
        // swaps the response for the next launch.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) =
                if (request.url.encodedPath == "/feeds/weather") feed
                else MockResponse(404, oneShot, "")
        }
    }

    /** Starts the screen and waits until the feed has loaded or failed. */
    private fun launch(): WeatherActivity {
        // setup() runs create, start, post-create, resume and visible, so the feed load has begun
        // before the loop below.
        val activity = Robolectric.buildActivity(WeatherActivity::class.java).setup().get()
        // Polls for up to 15 s of wall time. The feed arrives on a background thread, so each pass
        // sleeps 20 ms to let it progress and then idles the main looper to run posted UI work. If
        // the loading view is still visible at the deadline, check throws IllegalStateException
        // with "feed never loaded".
        val deadline = System.currentTimeMillis() + 15_000
        while (activity.requireViewById<View>(R.id.loading_view).visibility == View.VISIBLE) {
            check(System.currentTimeMillis() < deadline) { "feed never loaded" }
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // One more idle runs work posted after the loading view was hidden, so the assertions see
        // a settled layout.
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /** The feed from the content API as rows, and the adhesion banner's ad-manager request. */
    @Test
    fun showsTheWeatherFeedAndLoadsTheAdhesionBanner() {
        // The fixture is read from the test classpath; !! fails at once if it is missing.
        serve(200, javaClass.getResource("/weather-feed.json")!!.readText())
        val activity = launch()

        assertEquals("Weather", activity.title)
        val recycler = activity.requireViewById<ViewGroup>(R.id.weather_feed_recycler)
        // Only the children the recycler has attached are read, so the list holds the rows laid
        // out at this point; three are expected.
        val rows = (0 until recycler.childCount).map { recycler.getChildAt(it) }
        assertEquals(
            listOf("Severe Thunderstorm Warning", "Now: 72°F, partly cloudy", "Tonight: storms likely"),
            rows.map { it.requireViewById<TextView>(android.R.id.text1).text.toString() },
        )
        // Severe banners keep their style; every other unit is drawn as weather
        val severe = activity.getColor(R.color.feed_severe_banner_bg)
        val weather = activity.getColor(R.color.feed_weather_bg)
        // Each row's background must be a ColorDrawable, or the cast throws; the first row keeps
        // the severe colour and the other two take the weather colour.
        assertEquals(listOf(severe, weather, weather), rows.map { (it.background as ColorDrawable).color })
        // The content client asks for the active zip's feed
        val feedRequest = generateSequence { server.takeRequest() }.first { it.url.encodedPath == "/feeds/weather" }
        // Only the presence of the zip parameter is checked, not its value.
        assertTrue("zip" in feedRequest.url.queryParameterNames)

        // The baked config's prefix + the menu's ad tag for the "weather" endpoint
        val banner = activity.requireViewById<ViewGroup>(R.id.ad_frag_container).getChildAt(0) as POBBannerView
        // The banner wrapper and the ad view inside it must both carry the same full unit id.
        assertEquals("/0000/torneren/weather", banner.adUnitId)
        val adView = banner.getChildAt(0) as AdManagerAdView
        assertEquals("/0000/torneren/weather", adView.adUnitId)
        val targeting = adView.request!!.customTargeting
        // The targeting values are compared exactly: position adhesion and page type weather.
        assertEquals("adhesion", targeting.getString("pos"))
        assertEquals("weather", targeting.getString("pgtype"))
    }

    /** An error status shows the error view; a server that never answers shows the timeout view. */
    @Test
    fun failedLoadShowsTheErrorViewAndSilentServerTheTimeoutView() {
        // A 500 with an empty body is the error case; launch() returns once loading stops.
        serve(500, "")
        var activity = launch()

        assertTrue(activity.requireViewById<View>(R.id.error_container).visibility == View.VISIBLE)
        assertFalse(activity.requireViewById<View>(R.id.weather_feed_recycler).visibility == View.VISIBLE)
        assertFalse(activity.requireViewById<View>(R.id.error_timeout_container).visibility == View.VISIBLE)

        // SocketEffect.Stall holds the response at its start, so no status ever arrives; the app's
        // own timeout must fire within launch()'s 15 s deadline for the timeout view to show.
        serve(MockResponse.Builder().onResponseStart(SocketEffect.Stall).build())
        activity = launch()

        assertTrue(activity.requireViewById<View>(R.id.error_timeout_container).visibility == View.VISIBLE)
        assertFalse(activity.requireViewById<View>(R.id.error_container).visibility == View.VISIBLE)
    }
}
