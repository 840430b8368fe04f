package com.torneren.android.app

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import mockwebserver3.Dispatcher
import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
import mockwebserver3.RecordedRequest
import okhttp3.Headers
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.InetAddress

/**
 * The README's start command, `mvn -B test -Dtest=StartApp`: the host's part only. It serves
 * `weather-feed.json` as the content API on loopback, points `content.api.url` at it, opens the
 * manifest app's launcher screen, then the screen it hands over to, and prints what that screen
 * shows.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        val server = MockWebServer()
        val feed = javaClass.getResource("/weather-feed.json")!!.readText()
        // Each response closes its connection, so the server shuts down at once
        val oneShot = Headers.headersOf("Connection", "close")
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) =
                if (request.url.encodedPath == "/feeds/weather") MockResponse(200, oneShot, feed)
                else MockResponse(404, oneShot, "")
        }
        server.start(InetAddress.getLoopbackAddress(), 0)
        System.setProperty("content.api.url", server.url("/").toString())

        // Opens the screen an intent names, as the system would
        val open = { intent: Intent ->
            Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent)
                .setup().get()
        }
        val app = RuntimeEnvironment.getApplication()
        val launcher = open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        val activity = open(shadowOf(launcher).nextStartedActivity)
        val deadline = System.currentTimeMillis() + 15_000
        while (activity.requireViewById<View>(R.id.loading_view).visibility == View.VISIBLE &&
            System.currentTimeMillis() < deadline
        ) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        shadowOf(Looper.getMainLooper()).idle()

        println("== ${activity.title} ==")
        val recycler = activity.requireViewById<ViewGroup>(R.id.weather_feed_recycler)
        for (i in 0 until recycler.childCount) {
            val row = recycler.getChildAt(i)
            println("* ${row.requireViewById<TextView>(android.R.id.text1).text}: ${row.requireViewById<TextView>(android.R.id.text2).text}")
        }
        listOf(R.id.error_container, R.id.error_timeout_container)
            .map { activity.requireViewById<TextView>(it) }
            .filter { it.visibility == View.VISIBLE }
            .forEach { println("! ${it.text}") }
        System.clearProperty("content.api.url")
        server.close()
    }
}
