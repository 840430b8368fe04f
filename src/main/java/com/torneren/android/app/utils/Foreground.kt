/*
 * Works out whether the app as a whole is in the foreground from activity lifecycle callbacks, and
 * posts foreground and background events on the event bus when that changes. A resume marks the
 * app foreground at once. A pause only schedules a check 500 ms later, and a resume before then
 * cancels it, so moving between activities reports nothing. While the permission flag set by bus
 * events is true, the background report is held back. init must run first, or neither the
 * callbacks nor the subscribers receive anything.
 */
package com.torneren.android.app.utils

import android.app.Activity
import android.app.Application
import android.os.Handler
import com.google.android.gms.ads.AdActivity
import com.torneren.android.app.application.HTVActivity
import com.torneren.android.app.support.events.AppStateEvent
import com.torneren.android.app.support.events.logEventReceived
import com.torneren.android.app.support.events.postEvent
import com.torneren.android.app.support.events.registerToEventBus
import com.torneren.android.app.utils.kotlinextensions.LOG_TAG
import org.greenrobot.eventbus.Subscribe
import timber.log.Timber

object Foreground : Application.ActivityLifecycleCallbacks by DefaultActivityLifecycleCallbacks() {

    private const val CHECK_DELAY_MS = 500L

    @JvmStatic
    var activeActivity: HTVActivity? = null
        private set
    @JvmStatic
    var isForeground: Boolean = false
        private set
    private var paused: Boolean = true

    private val handler = Handler()
    private var check: Runnable? = null

    private var leftAppToAskPermission = false

    @JvmStatic
    fun init(application: com.torneren.android.app.application.Application) {
        application.registerActivityLifecycleCallbacks(this)
        this.registerToEventBus()
    }

    override fun onActivityResumed(activity: Activity) {
        if(activity is HTVActivity) {
            activeActivity = activity
        }

        paused = false
        // Read before isForeground is set, so only the first resume after a reported background
        // posts the foreground event.
        val wasBackground = !isForeground
        isForeground = true

        // Cancels the check a pause scheduled. For example, a pause at 0 ms and a resume at 200 ms
        // means the 500 ms check never runs.
        check?.let { handler.removeCallbacks(it) }

        if (wasBackground) {
            Timber.tag(LOG_TAG).v("went foreground")
            this.postEvent(AppStateEvent.OnAppForegroundedEvent())
        } else {
            Timber.tag(LOG_TAG).v("still foreground")
        }
    }

    override fun onActivityPaused(activity: Activity) {
        // Cleared on every pause, so it is null until the next HTVActivity resumes.
        activeActivity = null

        paused = true

        // Drops any earlier check, so at most one is pending at a time.
        check?.let { handler.removeCallbacks(it) }

        // Only report going to background if no activity resumed within the delay
        check = Runnable {
            // paused is checked again because a resume may have come in without cancelling this
            // exact runnable; the permission flag keeps isForeground true while away.
            if (isForeground && paused && !leftAppToAskPermission) {
                isForeground = false
                Timber.tag(LOG_TAG).v("went background")
                this@Foreground.postEvent(AppStateEvent.OnAppBackgroundedEvent())
            } else {
                Timber.tag(LOG_TAG).v("still foreground")
            }
        }
        handler.postDelayed(check!!, CHECK_DELAY_MS)
    }

    override fun onActivityStopped(activity: Activity) {
        //this is to make sure AdMob's interstitial ads go away when you close out of the app, if for some reason it is still showing
        if (activity is AdActivity) {
            activity.finish()
        }
    }

    @Subscribe
    fun onAppLeftForPermissions(event: AppStateEvent.OnAppLeftForPermissionsEvent) {
        logEventReceived(event)
        // Stays true until the return event arrives, and until then no background event is posted.
        leftAppToAskPermission = true
    }

    @Subscribe
    fun onAppReturnedFromPermissions(event: AppStateEvent.OnAppReturnedFromPermissionsEvent) {
        logEventReceived(event)
        leftAppToAskPermission = false
    }

}
