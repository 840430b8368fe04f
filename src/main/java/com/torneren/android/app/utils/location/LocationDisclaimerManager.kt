/*
 * Decides whether to launch the location disclaimer screen by comparing the disclaimer version the
 * user last agreed to, kept in shared preferences, with the version in the app config. After
 * startMonitoring, each qualifying activity resume may run one check. The shouldKeepChecking flag
 * then blocks further checks until the app is backgrounded or the config is updated. Accepting
 * stores the version and posts an event, and the remaining lifecycle callbacks are forwarded to a
 * default callbacks object.
 */
package com.torneren.android.app.utils.location

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.hearst.android.hub.androidutils.permissions.hasLocationPermissions
import com.torneren.android.app.application.HTVActivity
import com.torneren.android.app.application.HTVApplication
import com.torneren.android.app.support.events.AppConfigUpdatedEvent
import com.torneren.android.app.support.events.AppStateEvent
import com.torneren.android.app.support.events.LocationDisclaimerAgreedEvent
import com.torneren.android.app.support.events.postEvent
import com.torneren.android.app.support.events.registerToEventBus
import com.torneren.android.app.support.events.unregisterFromEventBus
import com.torneren.android.app.utils.DefaultActivityLifecycleCallbacks
import com.torneren.android.app.utils.Navigator
import com.torneren.android.app.utils.SharedPrefsUtils
import com.torneren.android.app.utils.kotlinextensions.LOG_TAG
import com.torneren.android.feature_df_onboarding.ui.OnboardingConversationActivity
import com.torneren.android.feature_location_disclaimer.ui.LocationDisclaimerActivity
import com.torneren.android.feature_splash.SplashActivity
import org.greenrobot.eventbus.Subscribe
import timber.log.Timber

/**
 * Determines if the user must agree to a location disclaimer (checked on activity resume
 * once location permissions have been granted)
 */
class LocationDisclaimerManager(
    private val app: HTVApplication,
) : ILocationDisclaimerManager, Application.ActivityLifecycleCallbacks {

    private val defaultCallbacks = DefaultActivityLifecycleCallbacks()
    /**
     * Starts true so the first qualifying resume is checked, and returns to true only through the
     * two event handlers below.
     */
    private var shouldKeepChecking = true

    /**
     * Recomputed on every read from the stored version and the current config, so it reflects a
     * new acceptance or config change right away.
     */
    override val hasUserAcceptedDisclaimer: Boolean
        get() = !hasDisclaimersToShow()

    override fun startMonitoring() {
        app.registerActivityLifecycleCallbacks(this)
        registerToEventBus(this)
    }

    /**
     * Undoes both registrations made in startMonitoring, so lifecycle callbacks and bus events
     * stop reaching this object.
     */
    override fun stopMonitoring() {
        app.unregisterActivityLifecycleCallbacks(this)
        unregisterFromEventBus(this)
    }

    override fun onActivityResumed(activity: Activity) {
        // Requires location permission and skips the splash, disclaimer and onboarding screens, so
        // the disclaimer screen's own resume cannot launch it again.
        val shouldCheckForDisclaimerUpdate =
            shouldKeepChecking
                && activity is HTVActivity
                && activity.hasLocationPermissions()
                && activity !is SplashActivity
                && activity !is LocationDisclaimerActivity
                && activity !is OnboardingConversationActivity

        if (shouldCheckForDisclaimerUpdate) {
            checkDisclaimers()
        }
    }

    @Subscribe
    fun onAppBackground(event: AppStateEvent.OnAppBackgroundedEvent) {
        shouldKeepChecking = true
    }

    @Subscribe
    fun onAppConfigUpdated(event: AppConfigUpdatedEvent) {
        shouldKeepChecking = true
    }

    private fun checkDisclaimers() {
        Timber.tag(LOG_TAG)
        Timber.i("checking if we need to show a location disclaimer update")
        // Cleared before the comparison, so the check counts as done even when nothing needs
        // showing.
        shouldKeepChecking = false
        when {
            hasDisclaimersToShow() -> showLocationDisclaimer()
            else -> {
                /* noop */
            }
        }
    }

    private fun hasDisclaimersToShow(): Boolean = with(SharedPrefsUtils.agreedToLocationDisclaimerVersion) {
        // For example, agreed 2 with config version 3 gives 2 < 3, so the disclaimer shows. With
        // no config loaded the limit is -1, so a stored version of -1 or more shows nothing.
        this < (app.appConfig?.location_disclaimer_version ?: -1)
    }

    private fun showLocationDisclaimer() {
        Timber.tag(LOG_TAG)
        Timber.i("preparing to show location disclaimer")
        Navigator.startLocationDisclaimerActivity(app)
    }

    override fun onUserAcceptedLocationDisclaimer(version: Int) {
        Timber.tag(LOG_TAG)
        Timber.i("onUserAcceptedLocationDisclaimer: version $version")
        // Stored before the event is posted, so subscribers reading hasUserAcceptedDisclaimer see
        // the new version; accepting 3 against config version 3 makes 3 < 3 false.
        SharedPrefsUtils.agreedToLocationDisclaimerVersion = version
        postEvent(LocationDisclaimerAgreedEvent())
    }

    /**
     * These overrides only forward to defaultCallbacks; the disclaimer logic acts only on resume.
     */
    override fun onActivityCreated(
        activity: Activity,
        savedInstanceState: Bundle?,
    ) {
        defaultCallbacks.onActivityCreated(activity, savedInstanceState)
    }

    override fun onActivityDestroyed(activity: Activity) {
        defaultCallbacks.onActivityDestroyed(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        defaultCallbacks.onActivityPaused(activity)
    }

    override fun onActivitySaveInstanceState(
        activity: Activity,
        outState: Bundle,
    ) {
        defaultCallbacks.onActivitySaveInstanceState(activity, outState)
    }

    override fun onActivityStarted(activity: Activity) {
        defaultCallbacks.onActivityStarted(activity)
    }

    override fun onActivityStopped(activity: Activity) {
        defaultCallbacks.onActivityStopped(activity)
    }

}
