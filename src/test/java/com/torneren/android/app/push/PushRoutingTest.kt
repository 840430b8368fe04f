/*
 * Robolectric tests that hand data messages straight to the app's messaging service and read the
 * notifications recorded by Robolectric's NotificationManager shadow. receive() builds a
 * RemoteMessage from key-value pairs and calls onMessageReceived directly, so no transport is
 * involved. Before the application exists, a class-wide MockWebServer is set up as the push SDK's
 * host and answers with fail-fast errors. The SDK's opened-notification callback is then called
 * directly to test link routing. A last test checks that onNewToken hands the token to Braze.
 */
package com.torneren.android.app.push

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import com.braze.Braze
import com.google.firebase.messaging.RemoteMessage
import com.torneren.android.app.R
import com.torneren.android.app.feed.weather.WeatherActivity
import com.torneren.android.app.utils.notification.NotificationCreator
import com.velsarix.android.PushSDK
import mockwebserver3.MockWebServer
import mockwebserver3.QueueDispatcher
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Pushes fed to the app's messaging service, and opening the SDK's notification. */
@RunWith(RobolectricTestRunner::class)
class PushRoutingTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each read returns the shadow's current list rather than one taken when the test
     * instance was built.
     */
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
    /**
     * create() runs the service's onCreate; the same instance handles every receive() in a test.
     */
    private val service = Robolectric.buildService(HTVMessagingService::class.java).create().get()

    /**
     * Only data entries are set, so each message arrives as a data-only push keyed by the given
     * pairs.
     */
    private fun receive(vararg data: Pair<String, String>) =
        service.onMessageReceived(RemoteMessage.Builder("1@fcm.googleapis.com").setData(mapOf(*data)).build())

    /**
     * Null when the notification has no text extra.
     */
    private fun Notification.text() = extras.getCharSequence(Notification.EXTRA_TEXT)?.toString()

    /**
     * Keeps the station site's scheme and host and replaces the path with weather, so the link
     * points at the app's own site.
     */
    private fun weatherLink() = Uri.parse(app.getString(R.string.station_website_url)).buildUpon().path("weather").toString()

    @Test
    fun twcAlertsPostTheirNotificationsOtherTypesNone() {
        // Of these four messages, only the typ 3 with a body and the typ 8 are expected to post;
        // typ 5 and a typ 3 without a body post nothing, so exactly two texts remain, in arrival
        // order.
        receive("typ" to "3", "body" to "Lightning 4 miles away")
        receive("typ" to "8", "title" to "Rain", "body" to "Rain stops in 10 minutes")
        receive("typ" to "5", "body" to "Unknown alert")
        receive("typ" to "3")

        assertEquals(listOf("Lightning 4 miles away", "Rain stops in 10 minutes"), notifications.map { it.text() })
        // The first posted notification must be on the app's notification channel.
        assertEquals(NotificationCreator.CHANNEL_ID, notifications[0].channelId)
    }

    @Test
    fun sdkPushShowsTheSdkNotificationAndTappingItOpensTheLinkedScreen() {
        // The SDK itself would show an empty landing URL; the app does not hand such a push on.
        receive("pn_data" to """{"title":"Storm","body":"No landing url","landing_url":""}""")
        receive("pn_data" to """{"id":"m1","title":"Storm","body":"Storm ahead","landing_url":"${weatherLink()}"}""")

        // single() fails if the empty-landing push also posted or if nothing posted.
        val shown = notifications.single()
        assertEquals("Storm ahead", shown.text())

        // savedIntent is the Intent the notification's PendingIntent would fire on a tap.
        val tap = shadowOf(shown.contentIntent).savedIntent
        // Creates whichever activity the tap intent names, with that intent, so its create() is
        // expected to forward to the screen matching the weather link.
        Robolectric.buildActivity(Class.forName(tap.component!!.className).asSubclass(Activity::class.java), tap).create()
        assertEquals(WeatherActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }

    @Test
    fun openedLinksOutsideTheAppGoToTheBrowserAndMalformedOnesAreDropped() {
        // !! fails if the SDK callback was not installed during app start.
        val open = PushSDK.notificationOpenedCallback!!
        // A link outside the app's site is expected to open as a plain ACTION_VIEW for the
        // browser.
        open(app, "https://example.org/story/1")
        val started = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("https://example.org/story/1", started.dataString)

        // An unparseable link is expected to start nothing, so the shadow has no next activity.
        open(app, "::not a link")
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun newTokenReachesBraze() {
        service.onNewToken("token-1")
        assertEquals("token-1", Braze.getInstance(app).registeredPushToken)
    }

    companion object {
        /**
         * One server shared by every test in the class; it must outlive them all because the SDK
         * reads its host once at app start.
         */
        private val server = MockWebServer()

        /** The SDK starts with the app, so its host must point here before the app is created. */
        @BeforeClass
        @JvmStatic
        fun startHost() {
            // No config is served: the SDK's config and event calls fail at once, locally.
            server.dispatcher = QueueDispatcher().apply { setFailFast(true) }
            // The dispatcher is set before start so that even the first request fails fast.
            server.start()
            // The base URL is stored without its trailing slash.
            System.setProperty("velsarix.host", server.url("/").toString().trimEnd('/'))
        }

        @AfterClass
        @JvmStatic
        fun stopHost() {
            // Cleared after the class so later test classes do not point the SDK at a closed
            // server.
            System.clearProperty("velsarix.host")
            server.close()
        }
    }
}
