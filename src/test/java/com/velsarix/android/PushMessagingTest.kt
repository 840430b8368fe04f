/*
 * Feeds Firebase data messages to PushSDK.handleOnMessageReceived and checks the results, using
 * Robolectric's shadow NotificationManager as the tray. pn_data messages must become notifications
 * on a channel declared in the served config, reach the lifecycle callback and be tracked as
 * impressions, and opening one must hand its landing URL to notificationOpenedCallback. pn_la
 * messages drive a live activity through a registered handler from start to end. Malformed
 * payloads must show nothing and be tracked as error events, and a new token is tracked only after
 * a granted status and an earlier token are stored.
 */
package com.velsarix.android

import android.Manifest
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.RemoteMessage
import com.velsarix.android.SdkTestServer.Companion.await
import com.velsarix.android.activities.PNNotificationOpenActivity
import com.velsarix.android.enums.PNSettingsKey
import com.velsarix.android.models.ContentState
import com.velsarix.android.models.PNLiveActivityHandler
import com.velsarix.android.models.PNLiveActivityUpdateResult
import com.velsarix.android.models.PNNotification
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PushMessagingTest {
    /**
     * The served config declares the news channel, and the test later expects that name on the
     * Android channel it creates.
     */
    private val server = SdkTestServer("""{"channels":[{"identifier":"news","name":"News"}]}""")
    private val app = RuntimeEnvironment.getApplication()
    private val notificationManager = app.getSystemService(NotificationManager::class.java)!!
    private val tray = shadowOf(notificationManager)

    @After fun tearDown() = server.close()

    private fun startLoaded(): PushSDK = server.startLoadedSdk()

    /**
     * Builds a message with a single data entry, whose key selects the kind of payload: pn_data
     * for notifications and pn_la for live activities.
     */
    private fun push(key: String, json: String) =
        PushSDK.handleOnMessageReceived(RemoteMessage.Builder("sender@fcm.googleapis.com").addData(key, json).build())

    /**
     * Reads the title that a notification was built with from its extras.
     */
    private val Notification.title get() = extras.getCharSequence(Notification.EXTRA_TITLE).toString()

    @Test
    fun pushIsTrackedReportedAndShownOnItsChannelAndOpensItsLandingUrl() {
        val sdk = startLoaded()
        val received = ArrayList<PNNotification>()
        sdk.notificationLifecycleCallbacks = object : PNNotificationLifecycleCallbacks {
            override fun onPushSDKDidReceiveRemoteNotification(notification: PNNotification) { received += notification }
        }
        // Not JSON: reported as an error, nothing shown.
        push("pn_data", "{landing")
        assertTrue(tray.allNotifications.isEmpty())

        push("pn_data", """{"id":"n1","title":"Storm","body":"Take cover","landing_url":"app://storm","channel_id":"news"}""")

        // Checked right after the call, so the test relies on the notification being posted before
        // handleOnMessageReceived returns.
        val shown = tray.allNotifications.single()
        assertEquals("Storm", shown.title)
        assertEquals("Take cover", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertEquals("news", shown.channelId)
        assertEquals("News", notificationManager.getNotificationChannel("news").name)
        assertEquals("n1", received.single().id)
        // Tracked events arrive asynchronously, so awaitEvent polls for them, and the impression's
        // data must carry the landing URL.
        val impression = server.awaitEvent("notification_impression")
        assertTrue(impression["data"].toString().contains("app://storm"))
        // The unparsable payload from earlier is tracked as an error event whose data includes the
        // raw text.
        assertTrue(server.awaitEvent("error")["data"].toString().contains("{landing"))

        // Tapping it hands the landing URL to the app.
        val opened = ArrayList<String>()
        // The callback is static on PushSDK, so the finally block clears it to keep it from
        // reaching later tests even if the activity throws.
        PushSDK.notificationOpenedCallback = { _, url -> opened += url }
        try {
            // Starts the open activity with the intent saved in the notification's content
            // PendingIntent, just as a tap would.
            Robolectric.buildActivity(PNNotificationOpenActivity::class.java, shadowOf(shown.contentIntent).savedIntent).create()
        } finally {
            PushSDK.notificationOpenedCallback = null
        }
        assertEquals(listOf("app://storm"), opened)
    }

    @Test
    fun newTokenIsTrackedOnlyWithARegisteredSubscription() {
        val sdk = startLoaded()
        // With no granted status and no stored token at this point, this token must not be
        // tracked.
        PushSDK.handleNewToken("ignored-token")
        sdk.settings.store.set(PNSettingsKey.AUTHORIZATION_STATUS.key, PackageManager.PERMISSION_GRANTED)
        sdk.settings.store.set(PNSettingsKey.TOKEN.key, "old-token")
        PushSDK.handleNewToken("new-token")

        server.awaitEvent("token_refreshed")
        // Only new-token appears, which shows that the first call produced no token_refreshed
        // event.
        assertEquals(listOf("new-token"), server.eventsWith("token_refreshed").map { it["token"]!!.jsonPrimitive.content })
    }

    /**
     * A handler registered under the name score: it builds each notification from the score in the
     * content state and records that score when the activity is dismissed.
     */
    private class ScoreHandler : PNLiveActivityHandler {
        val dismissed = ArrayList<String?>()
        override val name = "score"
        override val channelId = "pn_la_default_channel"
        /**
         * Returns the builder wrapped in Ok, and the title carries the score so the test can tell
         * each update apart.
         */
        override fun onUpdate(context: Context, contentState: ContentState) = PNLiveActivityUpdateResult.Ok(
            NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.pn_notification_icon)
                .setContentTitle("Score ${contentState.getString("score")}")
        )
        override fun onDismiss(context: Context, contentState: ContentState) { dismissed += contentState.getString("score") }
    }

    @Test
    fun liveActivityIsPostedUpdatedAndEndedWithItsHandler() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        startLoaded()
        val handler = ScoreHandler()
        PushSDK.LiveActivities.register(handler)

        // No activity id: reported as an error, nothing shown.
        push("pn_la", """{"event":"START"}""")
        assertTrue(tray.allNotifications.isEmpty())
        push("pn_la", """{"activity_id":"g1","event":"START","handler":"score","content_state":{"score":"1-0"}}""")
        assertEquals("Score 1-0", tray.allNotifications.single().title)
        // UPDATE names no handler, yet the score handler still builds it, and it replaces g1's
        // notification instead of adding a second one.
        push("pn_la", """{"activity_id":"g1","event":"UPDATE","content_state":{"score":"2-0"}}""")
        assertEquals("Score 2-0", tray.allNotifications.single().title)
        // END posts the final state, removed by the system after 12 minutes when no dismissal date is given.
        push("pn_la", """{"activity_id":"g1","event":"END","content_state":{"score":"3-0"}}""")
        assertEquals("Score 3-0", tray.allNotifications.single().title)
        // Twelve minutes is 720,000 ms, and the lower bound leaves 20 seconds of slack.
        assertTrue(tray.allNotifications.single().timeoutAfter in 700_000L..720_000L)

        // Removing g1 clears its notification and calls onDismiss with the last content state,
        // 3-0.
        PushSDK.LiveActivities.remove("g1")
        assertTrue(tray.allNotifications.isEmpty())
        assertEquals(listOf<String?>("3-0"), handler.dismissed)

        // Registering the handler is tracked with the handler's name under activity_id, while g1
        // itself is reported in the register and end events.
        assertEquals("""{"activity_id":"score"}""", server.awaitEvent("live_activity_register_push_to_start")["data"].toString())
        assertTrue(server.awaitEvent("live_activity_register")["data"].toString().contains("\"g1\""))
        assertTrue(server.awaitEvent("live_activity_end")["data"].toString().contains("\"g1\""))
        assertTrue(server.awaitEvent("error")["data"].toString().contains("START"))
    }
}
