/*
 * Robolectric test that builds the sunset screen, clicks its OK button and reads the intent
 * Robolectric recorded as started. It then pauses and stops the controller to check that the
 * activity is finishing.
 */
package com.torneren.android.app.feature_sunset

import android.content.Intent
import android.net.Uri
import com.torneren.android.app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SunsetActivityTest {

    /** OK opens this app's store page; the screen finishes once it is no longer visible. */
    @Test
    fun okOpensTheStorePageAndTheScreenFinishesOnStop() {
        val controller = Robolectric.buildActivity(SunsetActivity::class.java).setup()
        val activity = controller.get()

        activity.requireViewById<android.view.View>(R.id.ok_sunset_btn).performClick()

        // nextStartedActivity pops the most recent recorded intent; if the click started nothing
        // it is null and the next line fails with a NullPointerException.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(Uri.parse("market://details?id=com.torneren.android.app"), intent.data)
        // Pause and then stop take the screen out of view; isFinishing is read only after stop,
        // because finishing is expected to wait until then.
        controller.pause().stop()
        assertTrue(activity.isFinishing)
    }
}
