/*
 * Checks the session timer. A session must end only after its timeout has passed while the app is
 * in the background, and ending it clears the session-scoped condition attributes but not the
 * lifetime ones. With subscriber-only tracking turned on and no subscription, no timer may start,
 * even when the starter is called directly.
 */
package com.velsarix.android

import android.app.Activity
import android.app.Application
import com.velsarix.android.SdkTestServer.Companion.await
import com.velsarix.android.session.conditionAttributes
import com.velsarix.android.session.putConditionAttributes
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SessionTest {
    private val server = SdkTestServer()

    @After fun tearDown() = server.close()

    @Test
    fun sessionEndsAfterTimeoutInBackgroundKeepingLifetimeState() {
        val sdk = server.startSdk()
        val sessions = sdk.sessionManager
        await("session timer") { sessions.timeoutTask?.running == true }
        // Restarted with a one-second timeout so the test need not wait half an hour.
        sessions.timeoutTask!!.stop()
        sessions.timeoutTask = null
        sessions.timeoutInterval = 1
        // Given the loaded config, SessionTimeoutStarter starts a new timer that uses the
        // one-second interval.
        SessionTimeoutStarter(sdk)(sdk.applicationConfigProvider.getConfig()!!)
        val screen = Robolectric.buildActivity(Activity::class.java).setup()
        sessions.sessionStore.putConditionAttributes(mapOf("tier" to "gold"))
        sessions.lifetimeStore.putConditionAttributes(mapOf("tier" to "gold"))

        // More than twice the timeout passes while the app is in the foreground.
        Thread.sleep(2200)
        // Still in the foreground: the session goes on.
        assertEquals(mapOf("tier" to "gold"), sessions.sessionStore.conditionAttributes())

        screen.pause().stop()
        // Once the app is in the background, the session ends within a few seconds and its
        // attributes are cleared.
        await("session end", 5) { sessions.sessionStore.conditionAttributes().isEmpty() }
        assertEquals(mapOf("tier" to "gold"), sessions.lifetimeStore.conditionAttributes())
    }

    @Test
    fun subscriberOnlyTrackingStartsNoSessionTimerWithoutSubscription() {
        server.config = """{"subscriber_session_tracking_only":true}"""
        val sdk = server.startSdk()
        await("config") { sdk.applicationConfigProvider.getConfig() != null }
        // A short pause gives any timer time to start before the test asserts that none did.
        Thread.sleep(300)
        assertNull(sdk.sessionManager.timeoutTask)
        // Even calling SessionStarter directly starts no timer while there is no subscription.
        SessionStarter(sdk)(sdk.applicationConfigProvider.getConfig()!!)
        assertNull(sdk.sessionManager.timeoutTask)
    }
}
