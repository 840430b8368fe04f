/*
 * Robolectric test of the Foreground tracker's app-state events, observed by a subscriber on
 * HTVEventBus.default that records each AppStateEvent's class name. A real activity controller is
 * paused and resumed while idleFor advances the main looper's clock, so the delayed background
 * report runs on virtual time. The test first settles the app into the background and only then
 * subscribes. It checks the 500 ms delay, the cancelling of that delay by a quick resume, and the
 * permission-prompt pair of events that suppresses both reports.
 */
package com.torneren.android.app.utils

import android.os.Looper
import com.torneren.android.app.support.events.AppStateEvent
import com.torneren.android.app.support.events.HTVEventBus
import com.torneren.android.feature_location_disclaimer.ui.LocationDisclaimerActivity
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ForegroundTest {

    /**
     * Holds simple class names such as OnAppForegroundedEvent, in arrival order.
     */
    private val events = mutableListOf<String>()
    private val subscriber = object {
        @Subscribe fun onAppState(event: AppStateEvent) {
            events += event.javaClass.simpleName
        }
    }

    /**
     * Unregisters after each test so a later test's posts do not reach this instance's list.
     */
    @After
    fun tearDown() = HTVEventBus.default.unregister(subscriber)

    /**
     * Advances the paused main looper's clock by ms and runs every task due by then.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Background is reported 500 ms after the last pause, not while away for a permission prompt. */
    @Test
    fun reportsForegroundAndBackgroundButNotPermissionPrompts() {
        val screen = Robolectric.buildActivity(LocationDisclaimerActivity::class.java).setup()
        screen.pause()
        idle(500) // whatever an earlier test left, the app is now in the background
        // Registered only after settling, so events caused by setup are not counted.
        HTVEventBus.default.register(subscriber)

        screen.resume()
        // After resume the tracker must hold this exact activity instance.
        assertSame(screen.get(), Foreground.activeActivity)
        screen.pause()
        // 499 ms after the pause nothing has been reported; one more millisecond reaches 500 and
        // the background event fires, so the delay is exactly 500 ms.
        idle(499)
        assertEquals(listOf("OnAppForegroundedEvent"), events)
        idle(1)
        assertEquals(listOf("OnAppForegroundedEvent", "OnAppBackgroundedEvent"), events)

        // Switching screens within 500 ms is no background
        events.clear()
        screen.resume()
        screen.pause()
        screen.resume()
        idle(1000)
        // Only the first resume reports foreground; the pause is undone within 500 ms, so even
        // 1000 ms later no background event follows.
        assertEquals(listOf("OnAppForegroundedEvent"), events)

        // Away for a permission prompt: no background, and no foreground on return
        events.clear()
        // Posted before the pause, so the tracker knows the coming pause is for a permission
        // prompt.
        HTVEventBus.default.post(this, AppStateEvent.OnAppLeftForPermissionsEvent())
        screen.pause()
        idle(1000)
        HTVEventBus.default.post(this, AppStateEvent.OnAppReturnedFromPermissionsEvent())
        screen.resume()
        // Only the two posted events arrive: no background event after 1000 ms away and no
        // foreground event on return.
        assertEquals(listOf("OnAppLeftForPermissionsEvent", "OnAppReturnedFromPermissionsEvent"), events)
        assertTrue(Foreground.isForeground)
    }
}
