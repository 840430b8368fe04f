/*
 * Robolectric tests of when the location disclaimer screen is launched on resume, using the sunset
 * screen's controller only as an activity to pause and resume. disclaimerOpened pops the next
 * started intent and keeps it only if it targets LocationDisclaimerActivity. resumeAgain pauses
 * and resumes the same controller and then checks. Posting OnAppBackgroundedEvent on
 * HTVEventBus.default re-arms the check. A MockWebServer acting as the content API serves a newer
 * disclaimer version through AppConfigManager.refreshAppConfig.
 */
package com.torneren.android.app.utils.location

import android.Manifest
import android.content.Intent
import android.widget.Button
import com.torneren.android.app.R
import com.torneren.android.app.application.appconfig.AppConfigManager
import com.torneren.android.app.application.appconfig.AppConfigRepo
import com.torneren.android.app.feature_sunset.SunsetActivity
import com.torneren.android.app.support.events.AppConfigUpdatedEvent
import com.torneren.android.app.support.events.AppStateEvent
import com.torneren.android.app.support.events.HTVEventBus
import com.torneren.android.app.utils.SharedPrefsUtils
import com.torneren.android.feature_location_disclaimer.ui.LocationDisclaimerActivity
import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class LocationDisclaimerManagerTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Only built here; each test calls setup() once and then reuses this controller.
     */
    private val screen = Robolectric.buildActivity(SunsetActivity::class.java)

    /**
     * Pops exactly one recorded intent per call and returns it only when it targets the disclaimer
     * screen, or null otherwise.
     */
    private fun disclaimerOpened(): Intent? = shadowOf(app).nextStartedActivity
        ?.takeIf { it.component?.className == LocationDisclaimerActivity::class.java.name }

    private fun resumeAgain(): Intent? {
        // Pauses and resumes the same activity instance, which sends one more resume through the
        // disclaimer check.
        screen.pause().resume()
        return disclaimerOpened()
    }

    /** A config version above the agreed one opens the disclaimer; agreeing stops it. */
    @Test
    fun disclaimerOpensUntilAgreedAndAgainForANewerVersion() {
        // Permission is granted before the first resume, so that resume runs the check.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        screen.setup()
        val intent = disclaimerOpened()!! // baked config: version 1, none agreed yet

        // The disclaimer is built with the intent that was captured from the launch.
        val disclaimer = Robolectric.buildActivity(LocationDisclaimerActivity::class.java, intent).setup().get()
        disclaimer.findViewById<Button>(R.id.location_disclaimer_agree)!!.performClick()
        // Agreeing stores the config's version, 1 here.
        assertEquals(1, SharedPrefsUtils.agreedToLocationDisclaimerVersion)
        assertTrue(disclaimer.isFinishing)

        HTVEventBus.default.post(this, AppStateEvent.OnAppBackgroundedEvent())
        // Back from the background with version 1 agreed, no disclaimer opens.
        assertNull(resumeAgain())

        // The content API serves version 2: the next resume opens it again
        MockWebServer().use { server ->
            server.enqueue(MockResponse(body = """{"location_disclaimer_version": 2}"""))
            // The response is enqueued before start, so the first request receives it.
            server.start()
            // Points the content client at this server only for the refresh.
            System.setProperty("content.api.url", server.url("/").toString())
            // Released by AppConfigUpdatedEvent; await returns false after 10 s, which fails the
            // assertion.
            val updated = CountDownLatch(1)
            val subscriber = object {
                @Subscribe fun onUpdated(event: AppConfigUpdatedEvent) = updated.countDown()
            }
            HTVEventBus.default.register(subscriber)
            // The finally block unregisters the subscriber and clears the property even if the
            // wait times out.
            try {
                GlobalContext.get().get<AppConfigManager>().refreshAppConfig()
                assertTrue(updated.await(10, TimeUnit.SECONDS))
            } finally {
                HTVEventBus.default.unregister(subscriber)
                System.clearProperty("content.api.url")
            }
            // The refresh is expected to request the app config path.
            assertEquals("/appconfig", server.takeRequest().url.encodedPath)
        }
        // With no background event in between, the newer version alone is expected to open the
        // disclaimer again.
        assertTrue(resumeAgain() != null)
        // Kept on the device for the next start
        assertEquals(2, GlobalContext.get().get<AppConfigRepo>().getLocalAppConfig()?.location_disclaimer_version)
    }

    /** Checked once per foreground spell, with location permission only; background re-arms it. */
    @Test
    fun checksOncePerForegroundWithPermission() {
        // Without permission, the first resume opens nothing, even though no version has been
        // agreed.
        screen.setup()
        assertNull(disclaimerOpened())

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // Once permission is granted, the next resume runs the check and opens the disclaimer.
        assertTrue(resumeAgain() != null)
        assertNull(resumeAgain()) // dismissed without agreeing: not again in this spell

        HTVEventBus.default.post(this, AppStateEvent.OnAppBackgroundedEvent())
        // The background event re-arms the check, so the disclaimer opens again while still not
        // agreed.
        assertTrue(resumeAgain() != null)
    }
}
