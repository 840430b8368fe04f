/*
 * Checks the UserProfile calls. setExternalId must track a profile event and store the id only
 * when the id changes. requestUserDeletion must stop the session timer on the first call and track
 * every call. The anonymous id must stay stable and be copied to the clipboard once one screen has
 * been resumed enough times.
 */
package com.velsarix.android

import android.app.Activity
import android.app.Application
import android.content.ClipboardManager
import android.content.Context
import com.velsarix.android.SdkTestServer.Companion.await
import com.velsarix.android.enums.PNSettingsKey
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UserProfileTest {
    private val server = SdkTestServer()

    @After fun tearDown() = server.close()

    @Test
    fun externalIdIsTrackedOnlyWhenItChangesAndDeletionIsHandledOnce() {
        val sdk = server.startSdk()
        PushSDK.UserProfile.setExternalId("user-1")
        // Repeating the same id adds no event, so user-1 followed by user-2 yields two profile
        // events.
        PushSDK.UserProfile.setExternalId("user-1")
        PushSDK.UserProfile.setExternalId("user-2")
        await("profile events") { server.eventsWith("profile").size == 2 }
        assertEquals(listOf("""{"external_id":"user-1"}""", """{"external_id":"user-2"}"""),
            server.eventsWith("profile").map { it["data"].toString() })
        assertEquals("user-2", sdk.settings.store.getString(PNSettingsKey.EXTERNAL_ID.key))

        await("session timer") { sdk.sessionManager.timeoutTask?.running == true }
        PushSDK.UserProfile.requestUserDeletion()
        assertTrue(sdk.settings.isUserDeletionRequested())
        // The first request exits: timers stop and commands are dropped.
        assertFalse(sdk.sessionManager.timeoutTask!!.running)
        // Restarted by hand, so the test can show that the second request does not stop it again.
        sdk.sessionManager.timeoutTask!!.start()
        PushSDK.UserProfile.requestUserDeletion()
        // A repeated request is tracked again but does not exit again.
        assertTrue(sdk.sessionManager.timeoutTask!!.running)
        await("deletion events") { server.eventsWith("user_deletion_request").size == 2 }
        // Deletion requests carry no data field.
        assertNull(server.eventsWith("user_deletion_request")[0]["data"])
    }

    @Test
    fun anonymousIdIsCopiedAfterRepeatedResumesOfOneScreen() {
        server.startSdk()
        val anonymousId = PushSDK.UserProfile.anonymousId!!
        // Reading the anonymous id twice returns the same value.
        assertEquals(anonymousId, PushSDK.UserProfile.anonymousId)
        val clipboard = RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

        val screen = Robolectric.buildActivity(Activity::class.java).setup()
        // After the resume from setup and three more, nothing is copied yet; the fifth resume
        // copies the anonymous id.
        repeat(3) { screen.pause().resume() }
        assertFalse(clipboard.hasPrimaryClip())
        screen.pause().resume()
        assertEquals(anonymousId, clipboard.primaryClip!!.getItemAt(0).text.toString())
    }
}
