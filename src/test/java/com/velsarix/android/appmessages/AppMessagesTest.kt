package com.velsarix.android.appmessages

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.util.Base64
import android.view.MotionEvent
import com.velsarix.android.PNHelpers
import com.velsarix.android.PushSDK
import com.velsarix.android.SdkTestServer
import com.velsarix.android.SdkTestServer.Companion.await
import com.velsarix.android.enums.DeviceOrientation
import com.velsarix.android.extensions.JsonConfig
import com.velsarix.android.models.PNAppMessage
import com.velsarix.android.session.displayCounts
import com.velsarix.android.session.loadTimestamps
import com.velsarix.android.session.markFirstImpressionEvent
import com.velsarix.android.session.trackAppMessage
import com.velsarix.android.webview.AppMessagesJsBridge
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import mockwebserver3.Dispatcher
import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
import mockwebserver3.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppMessagesTest {
    private val server = SdkTestServer(
        """{"app_messages_enabled":true,"sdk_debug_events_enabled":true,"sdk_iam_close_event_enabled":true,"app_messages":{"scripts":["window.pnTest = 1;"]},
           "app_message_frequency_cap":{"occurrences":1,"interval_seconds":300}}"""
    )
    /** The template host. */
    private val templates = MockWebServer().apply {
        dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) =
                MockResponse.Builder().body("<html><head></head><body>Offer</body></html>").build()
        }
        start()
    }

    @After fun tearDown() {
        server.close()
        templates.close()
    }

    @Test
    fun messagesAreShownClickedCappedTriggeredAndRestored() {
        val app = RuntimeEnvironment.getApplication()
        val landing = "https://shop.example/offer"
        shadowOf(app.packageManager).addResolveInfoForIntent(
            Intent(Intent.ACTION_VIEW, Uri.parse(landing)),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "shop"; name = "Browser" } },
        )
        val controller = startController()
        val activity = Robolectric.buildActivity(Activity::class.java).setup()
        // Coming to the foreground reloads the messages after 15 s.
        server.appMessages = """{"data":[
            {"id":2,"priority":2,"template_html":"<html><body>Second</body></html>"},
            {"id":1,"priority":1,"template_url":"${templates.url("/offer.html")}"},
            {"id":3,"conditions":{"type":"CUSTOM","triggers":{"and":[{"ors":[{"plan":"gold"}]}]}},
             "template_html":"<html><body>Gold</body></html>"}]}"""
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15))

        // The higher priority message is presented with its template and the config's scripts.
        idleUntil("first view") { controller.currentView != null }
        val first = controller.currentView!!
        assertEquals(1, first.message.id)
        assertEquals(1, controller.sessionManager.sessionStore.displayCounts()[1])
        val bridge = loadPage(first)
        val html = String(Base64.decode(shadowOf(first.webView).lastLoadData.data, Base64.DEFAULT))
        assertTrue(html, html.contains("window.pnTest = 1;") && html.contains("Offer"))
        assertEquals("1", messageId(server.awaitEvent("iam_impression")))
        // A repeated load event opens no second popup.
        post(bridge, """{"id":"PAGE_LOAD_COMPLETED"}""")
        shadowOf(Looper.getMainLooper()).idle()

        // The primary button dismisses it, reports the click and opens the landing URL.
        post(bridge, """{"id":"IAM_PRIMARY","type":"OPEN_URL","landing_url":"$landing"}""")
        idleUntil("dismissal") { !first.view.isAttachedToWindow }
        assertEquals("1", messageId(server.awaitEvent("iam_click")))
        assertEquals(landing, shadowOf(app).nextStartedActivity.dataString)

        // A rotation with nothing on screen serves the queue, where the cap holds the next back.
        controller.onOrientationChanged(DeviceOrientation.LANDSCAPE)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals("2", messageId(server.awaitEvent("iam_not_shown")))

        // Back from the background, the next queued message is held back by the frequency cap.
        activity.pause().stop()
        activity.restart().resume()
        assertEquals("2", messageId(server.awaitEvent("iam_not_shown")))
        assertNull(controller.currentView)

        // A key-value trigger presents the CUSTOM message it matches.
        PushSDK.AppMessages.trigger("plan", "gold")
        idleUntil("triggered view") { controller.currentView != null }
        val triggered = controller.currentView!!
        assertEquals(3, triggered.message.id)
        loadPage(triggered)
        await("impression of the triggered message") { server.eventsWith("iam_impression").any { messageId(it) == "3" } }

        // Going to the background stores it; coming back shows it again.
        activity.pause().stop()
        idleUntil("stored") { !triggered.view.isAttachedToWindow }
        assertEquals(3, controller.storedMessage?.id)
        activity.restart().resume()
        idleUntil("restored view") { controller.currentView.let { it != null && it !== triggered } }
        val restored = controller.currentView!!
        assertEquals(3, restored.message.id)
        loadPage(restored)

        // The close button closes it for good.
        restored.closeButton.performClick()
        idleUntil("closed") { !restored.view.isAttachedToWindow }
        val close = server.awaitEvent("iam_close")
        assertEquals("3" to "true", messageId(close) to close["data"]!!.jsonObject["close_clicked"].toString())
        assertNull(controller.displayedMessage)
    }

    /**
     * A banner's close button ends it as a close and frees the controller; a showing counts once
     * toward a cap of two and the closed banner waits out its redisplay interval, so the next
     * message follows. A recreated activity shows the message again without a close, and a quick
     * upward fling swipes it away. A page's resize sets both sides of the WebView, and so does a
     * modal's metadata, quotes and all.
     */
    @Test
    fun bannerClosesCapOfTwoRecreatedActivityAndResize() {
        val controller = startController("""{"app_messages_enabled":true,"sdk_iam_close_event_enabled":true,
            "app_message_frequency_cap":{"occurrences":2,"interval_seconds":300}}""")
        val activity = Robolectric.buildActivity(Activity::class.java).setup()
        server.appMessages = """{"data":[
            {"id":1,"priority":1,"style":"BANNER","redisplay_enabled":true,"redisplay_fcap":600,"template_html":"<html>Banner</html>"},
            {"id":2,"priority":2,"template_html":"<html>Modal</html>"}]}"""
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15))
        idleUntil("banner") { controller.currentView != null }
        val banner = controller.currentView!!
        assertEquals(1, banner.message.id)
        val bridge = loadPage(banner)

        thread { bridge.postInternalMessage("""{"source":"WINDOW_RESIZE","data":{"payload":{"rect":{"width":250,"height":150}}}}""") }.join()
        shadowOf(Looper.getMainLooper()).idle()
        val size = banner.webView.layoutParams
        assertEquals(PNHelpers.dpToPx(250).toInt() to PNHelpers.dpToPx(150).toInt(), size.width to size.height)

        banner.closeButton.performClick()
        idleUntil("banner closed") { !banner.view.isAttachedToWindow }
        assertEquals("1", messageId(server.awaitEvent("iam_close")))
        assertNull(controller.displayedMessage)

        // Back from the background, the closed banner is neither stored nor due again, and the
        // cap of two lets the next message through.
        activity.pause().stop()
        activity.restart().resume()
        idleUntil("second view") { controller.currentView != null }
        val modal = controller.currentView!!
        assertEquals(2, modal.message.id)
        loadPage(modal)
        val web = shadowOf(modal.webView)
        idleUntil("dimensions sent") { web.lastEvaluatedJavascript.orEmpty().contains("AdjustMessageDims") }
        // The WebView answers on the thread it was built on.
        fun answer(result: String) = assertTrue(CountDownLatch(1).also {
            PNHelpers.runInBackground { web.lastEvaluatedJavascriptCallback.onReceiveValue(result); it.countDown() }
        }.await(10, TimeUnit.SECONDS))
        answer("null")
        // The page's metadata is a JSON string made by JSON.stringify; quotes in it don't matter.
        answer(Json.encodeToString(JsonPrimitive("""{"title":"Say \"hi\"","rect":{"width":250,"height":120}}""")))
        shadowOf(Looper.getMainLooper()).idle()
        val metadataSize = modal.webView.layoutParams
        assertEquals(PNHelpers.dpToPx(250).toInt() to PNHelpers.dpToPx(120).toInt(), metadataSize.width to metadataSize.height)
        assertTrue(ShadowLog.getLogsForTag("PushSDK").none { it.msg.startsWith("Unable to parse") })

        // A rotation without configChanges recreates the activity.
        activity.recreate()
        idleUntil("re-shown view") { controller.currentView.let { it != null && it !== modal } }
        val reshown = controller.currentView!!
        loadPage(reshown)
        // The store dismisses the old view in the background, so its dismissal may come only now.
        modal.dismissListener!!.onDismiss(modal)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(reshown.view.isAttachedToWindow)
        assertEquals(2, controller.displayedMessage?.id)

        // Flung upward fast, without being dragged halfway up. Robolectric's WebView measures
        // nothing, so the card is laid out at a page's size by hand.
        reshown.cardView.layout(60, 160, 260, 310)
        val down = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to 15f, MotionEvent.ACTION_MOVE to 30f, MotionEvent.ACTION_UP to 30f)
            .forEachIndexed { i, (action, dy) -> reshown.view.onInterceptTouchEvent(MotionEvent.obtain(down, down + i * 5, action, 160f, 235f - dy, 0)) }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        idleUntil("swiped away") { !reshown.view.isAttachedToWindow }
        await("close of the second message") { server.eventsWith("iam_close").any { messageId(it) == "2" } }
        assertEquals(1, server.eventsWith("iam_close").count { messageId(it) == "2" })
    }

    @Test
    fun selectionFollowsPriorityRedisplayIntervalAndFrequencyCap() {
        val controller = startController("""{"app_messages_enabled":true,"sdk_debug_events_enabled":true,
            "app_message_frequency_cap":{"occurrences":2,"interval_seconds":2592000}}""")
        val lifetime = controller.sessionManager.lifetimeStore
        fun select(vararg json: String) = controller.selectNextMessage(json.map { message(it) })?.id

        // The lowest priority value wins; among equals, a message never seen beats one seen.
        assertEquals(2, select("""{"id":1,"priority":2}""", """{"id":2,"priority":1}"""))
        lifetime.trackAppMessage(2)
        assertEquals(3, select("""{"id":2,"redisplay_enabled":true}""", """{"id":3}"""))
        // A seen message comes back only with redisplay on and once its interval has passed.
        assertEquals(2, select("""{"id":2,"redisplay_enabled":true,"redisplay_fcap":0}"""))
        assertNull(select("""{"id":2,"redisplay_enabled":true,"redisplay_fcap":600}"""))
        assertNull(select("""{"id":2,"redisplay_enabled":true,"redisplay_fcap":2592000}"""))
        assertNull(select("""{"id":2}"""))
        // At most two impressions across all campaigns per thirty days; a load keeps one from 25
        // days ago.
        val old = System.currentTimeMillis() - 25 * 86_400_000L
        idleUntil("first load") { !controller.promptsLoading }
        lifetime.store.set("am_display_timestamps", """{"5":[$old]}""")
        controller.loadPromptMessages { _, _ -> }
        idleUntil("load") { !controller.promptsLoading }
        assertEquals(listOf(old), lifetime.loadTimestamps()[5])
        assertEquals(1, select("""{"id":1}"""))
        lifetime.markFirstImpressionEvent(6)
        assertNull(select("""{"id":1}"""))
        val notShown = server.awaitEvent("iam_not_shown")
        assertEquals("""{"app_message_id":1,"reason":"APP_MESSAGE_FCAP_MET"}""", notShown["data"].toString())
    }

    @Test
    fun triggersOnlyLogAnErrorWhenAppMessagesAreDisabled() {
        server.config = """{"app_messages_enabled":false}"""
        val sdk = server.startSdk()
        PushSDK.AppMessages.setTags(mapOf("plan" to "gold"))
        await("error log") {
            ShadowLog.getLogsForTag("PushSDK").any { it.msg == "App Messages are not currently enabled for this application" }
        }
        assertNull(sdk.appMessageController)
    }

    /** Starts the SDK, with [config] when given, and returns its app-message controller. */
    private fun startController(config: String? = null): AppMessageController {
        config?.let { server.config = it }
        val sdk = server.startSdk()
        idleUntil("controller") { sdk.appMessageController != null }
        return sdk.appMessageController!!
    }

    /**
     * Does the page's part, which a Robolectric WebView can't: the load finishes, then the page
     * posts PAGE_LOAD_COMPLETED and the popup shows.
     */
    private fun loadPage(view: AppMessageView): AppMessagesJsBridge {
        idleUntil("template loaded") { shadowOf(view.webView).lastLoadData != null }
        shadowOf(view.webView).webViewClient.onPageFinished(view.webView, "about:blank")
        val bridge = shadowOf(view.webView).getJavascriptInterface("AppMessages") as AppMessagesJsBridge
        post(bridge, """{"id":"PAGE_LOAD_COMPLETED"}""")
        idleUntil("popup") { view.view.isAttachedToWindow }
        return bridge
    }

    /** Posts as the page does, from the WebView's bridge thread. */
    private fun post(bridge: AppMessagesJsBridge, message: String) = thread { bridge.postMessage(message) }.join()

    private fun idleUntil(what: String, condition: () -> Boolean) =
        await(what) { shadowOf(Looper.getMainLooper()).idle(); condition() }

    private fun message(json: String) = JsonConfig.json.decodeFromString(PNAppMessage.serializer(), json)

    private fun messageId(event: kotlinx.serialization.json.JsonObject) =
        event["data"]!!.jsonObject["app_message_id"].toString()
}
