/*
 * Drives the native notification permission flow under Robolectric. answerPrompt plays the user
 * inside the PNPermissionActivity that the SDK starts. The first test checks that each answer
 * reaches the prompt callback, the stored authorization status, both lifecycle callbacks and the
 * tracked events, and that a grant also leads to a token_received event. The second test checks
 * the permission poller: a revocation in the foreground is noticed and tracked, going to the
 * background hands polling over to a unique WorkManager job, and coming back cancels that job and
 * leaves a single polling loop running.
 */
package com.velsarix.android

import android.Manifest.permission.POST_NOTIFICATIONS
import android.app.Activity
import android.app.Application
import android.content.pm.PackageManager
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.velsarix.android.SdkTestServer.Companion.action
import com.velsarix.android.SdkTestServer.Companion.await
import com.velsarix.android.activities.PNPermissionActivity
import com.velsarix.android.enums.PNPermissionResponse
import com.velsarix.android.enums.PNPermissionResponse.DENIED
import com.velsarix.android.enums.PNPermissionResponse.GRANTED
import com.velsarix.android.enums.PNSettingsKey
import com.velsarix.android.services.PermissionPoller
import kotlinx.coroutines.job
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
class NotificationPermissionTest {
    private val server = SdkTestServer()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Filled by the callbacks that startLoaded installs; the two lists are checked separately
     * because each prompt answer must show up in both.
     */
    private val statusChanges = ArrayList<PNPermissionResponse>()
    private val responses = ArrayList<PNPermissionResponse>()

    @After fun tearDown() = server.close()

    private fun startLoaded(): PushSDK {
        // Waits for the config to load before the callbacks are set, so every test begins from a
        // loaded SDK.
        val sdk = server.startLoadedSdk()
        sdk.permissionLifecycleCallbacks = object : PNPermissionLifecycleCallbacks {
            override fun onPushSDKDidReceivePermissionStatusChange(response: PNPermissionResponse) { statusChanges += response }
            override fun onPushSDKDidReceivePermissionResponse(response: PNPermissionResponse) { responses += response }
        }
        return sdk
    }

    /** Plays the user's part in the started prompt activity. */
    private fun answerPrompt(result: Int) {
        // Takes the next activity the app was asked to start, and the assertion checks that the
        // prompt call launched PNPermissionActivity.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(PNPermissionActivity::class.java.name, intent.component!!.className)
        val controller = Robolectric.buildActivity(PNPermissionActivity::class.java, intent).create()
        // The activity must have asked for POST_NOTIFICATIONS and nothing else when it was
        // created, and its recorded request code and permissions are passed back with the given
        // result as the user's answer.
        val request = shadowOf(controller.get()).lastRequestedPermission
        assertEquals(listOf(POST_NOTIFICATIONS), request.requestedPermissions.toList())
        controller.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(result))
        // The activity must finish itself once it has handled the answer, and destroy then tears
        // it down.
        assertTrue(controller.get().isFinishing)
        controller.destroy()
    }

    @Test
    fun deniedAndGrantedPromptsAreStoredTrackedAndReported() {
        val sdk = startLoaded()
        val answers = ArrayList<Pair<Boolean, PNPermissionResponse>>()

        PushSDK.showNativeNotificationPermissionPrompt { granted, response -> answers += granted to response }
        answerPrompt(PackageManager.PERMISSION_DENIED)
        assertEquals(listOf(false to DENIED), answers)
        // The denial is also stored as the authorization status, using PackageManager's constants.
        assertEquals(PackageManager.PERMISSION_DENIED, sdk.settings.getAuthorizationStatus())

        PushSDK.showNativeNotificationPermissionPrompt { granted, response -> answers += granted to response }
        // The system permission is granted before the prompt is answered, so the shadow app's
        // permission state and the prompt result both say granted.
        shadowOf(app).grantPermissions(POST_NOTIFICATIONS)
        answerPrompt(PackageManager.PERMISSION_GRANTED)
        assertEquals(listOf(false to DENIED, true to GRANTED), answers)
        assertEquals(PackageManager.PERMISSION_GRANTED, sdk.settings.getAuthorizationStatus())
        assertEquals(listOf(DENIED, GRANTED), responses)
        assertEquals(listOf(DENIED, GRANTED), statusChanges)

        // After a grant the push token is fetched and reported.
        server.awaitEvent("token_received")
        // Filtered to permission and token actions because other SDK events can arrive in between;
        // each prompt yields permission_shown followed by its answer.
        assertEquals(
            listOf("permission_shown", "permission_denied", "permission_shown", "permission_accepted", "token_received"),
            server.events.map { it.action }.filter { it.startsWith("permission_") || it == "token_received" },
        )
    }

    @Test
    fun pollerNoticesARevokedPermissionAndTheBackgroundHandsOverToTheHourlyWorker() {
        // Granted at the start and also stored as granted, so the later revocation is a change the
        // poller can detect.
        shadowOf(app).grantPermissions(POST_NOTIFICATIONS)
        val sdk = startLoaded()
        sdk.settings.store.set(PNSettingsKey.AUTHORIZATION_STATUS.key, PackageManager.PERMISSION_GRANTED)
        // setup drives the activity to the resumed state, which puts the app in the foreground.
        val activity = Robolectric.buildActivity(Activity::class.java).setup()

        // Revoked in the system settings while the app is in the foreground.
        shadowOf(app).denyPermissions(POST_NOTIFICATIONS)
        // The poller reports the revocation as a manual_unsubscribed event, stores DENIED and
        // raises one status change.
        server.awaitEvent("manual_unsubscribed")
        assertEquals(PackageManager.PERMISSION_DENIED, sdk.settings.getAuthorizationStatus())
        assertEquals(listOf(DENIED), statusChanges)

        val work = WorkManager.getInstance(app)
        // Reads the state of the single job under the poller's unique work name, or null if there
        // is none.
        fun state() = work.getWorkInfosForUniqueWork(PermissionPoller.backgroundJobTag).get().singleOrNull()?.state
        // Stopping the only activity sends the app to the background.
        activity.pause().stop()
        await("hourly worker") { state() == WorkInfo.State.ENQUEUED || state() == WorkInfo.State.RUNNING }
        // Once the worker has taken over, the foreground polling flag is off.
        assertTrue(!sdk.permissionPoller!!.isPolling.get())
        activity.start()
        // Coming back to the foreground cancels the worker.
        await("worker cancelled") { state() == WorkInfo.State.CANCELLED }
        // Out and back within the loop's one-second pause: one loop polls, not two.
        activity.stop().start()
        // Counts the active child jobs of the poller's scope, that is, the polling loops that are
        // still running.
        assertEquals(1, sdk.permissionPoller!!.scope.coroutineContext.job.children.count { it.isActive })
        activity.stop()
    }
}
