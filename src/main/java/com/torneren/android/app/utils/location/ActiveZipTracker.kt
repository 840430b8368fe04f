/*
 * Works out which zip code the app treats as active, choosing among a manually entered zip, a zip
 * from the device location and a default zip. The default, manual and follow-me zips and the zip
 * queries are kept in SharedPrefsUtils, while the location zip lives only in memory. The tracker
 * registers on the event bus when built, and whenever the app comes to the foreground with
 * location permission it clears the manual zip and starts a location lookup. Lookups run as
 * coroutines in the tracker's own scope, and shouldWaitForCurrentZipUpdate stays true while one is
 * pending.
 */
package com.torneren.android.app.utils.location

import android.content.Context
import com.hearst.android.hub.androidutils.permissions.hasLocationPermissions
import com.torneren.android.app.ads_analytics.BrazeAnalytics
import com.torneren.android.app.application.BrazeGeoHashSetter
import com.torneren.android.app.support.events.AppStateEvent
import com.torneren.android.app.support.events.logEventReceived
import com.torneren.android.app.support.events.registerToEventBus
import com.torneren.android.app.utils.DataUtils
import com.torneren.android.app.utils.SharedPrefsUtils
import com.torneren.android.app.utils.kotlinextensions.LOG_TAG
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import timber.log.Timber
import kotlin.coroutines.CoroutineContext

class ActiveZipTracker(
    private val context: Context,
    brazeGeoHashSetter: BrazeGeoHashSetter
) : IActiveZipTracker, CoroutineScope,
    KoinComponent {

    /**
     * SupervisorJob keeps a failed lookup from cancelling the scope, so later calls to
     * updateCurrentUserLocation can still launch.
     */
    override val coroutineContext: CoroutineContext by lazy {
        Dispatchers.Default + SupervisorJob() + CoroutineName(LOG_TAG)
    }

    override var defaultZip: String
        get() = SharedPrefsUtils.defaultZipString
        set(value) {
            SharedPrefsUtils.defaultZipString = value
        }

    override var userManuallyInputtedZip: String
        get() = SharedPrefsUtils.userManuallyInputtedZipString
        set(value) {
            SharedPrefsUtils.userManuallyInputtedZipString = value
        }

    /**
     * Held only in memory, so it is null after a process restart until a lookup succeeds or the
     * location button supplies a zip.
     */
    override var userCurrentLocationZip: String? = null

    override var followMeZip: String
        get() = SharedPrefsUtils.userLocationZip
        set(value) {
            SharedPrefsUtils.userLocationZip = value
        }

    override val isFollowMeEnabled: Boolean
        get() = SharedPrefsUtils.isFollowMeEnabled

    /**
     * A valid manual zip always wins. Otherwise the location zip is used only while location
     * permission is granted right now, so a revoked permission falls back to defaultZip even
     * though a location zip is still held.
     */
    override val activeZip: String
        get() {
            val userZip = userManuallyInputtedZip.takeIf { DataUtils.isZipValid(it) }
            if (userZip != null) return userZip

            val locationZip = userCurrentLocationZip?.takeIf { DataUtils.isZipValid(it) }
            if (context.hasLocationPermissions() && locationZip != null) return locationZip

            return defaultZip
        }

    override var zipQueries: String
        get() = SharedPrefsUtils.zipQueries
        set(value) {
            SharedPrefsUtils.zipQueries = value
        }

    override var shouldWaitForCurrentZipUpdate = false

    private val zipGetter = ZipGetter(context, AddressResolverImpl(context), this, brazeGeoHashSetter)

    private val brazeAnalytics: BrazeAnalytics by inject()

    init {
        // Registration needs at least one @Subscribe method, here onAppForegrounded.
        registerToEventBus(this)
    }

    @Subscribe
    fun onAppForegrounded(event: AppStateEvent.OnAppForegroundedEvent) {
        logEventReceived(this, event)

        // Clearing the manual zip lets the fresh location zip take over in activeZip.
        if (context.hasLocationPermissions()) {
            userManuallyInputtedZip = ""
            updateCurrentUserLocation()
        }
    }

    override fun updateCurrentUserLocation() {
        if (context.hasLocationPermissions()) {
            shouldWaitForCurrentZipUpdate = true
            Timber.tag(LOG_TAG).i("updateCurrentUserLocation")
            launch {
                val zipResult = zipGetter.getCurrentZip()
                // On an error result the previous location zip is kept, and Braze is not updated.
                if (zipResult is ZipResult.Ok) {
                    userCurrentLocationZip = zipResult.zip
                    brazeAnalytics.updateBrazeCurrentZip()
                }
                // Reset whether or not a zip was found, so waiting callers are released either
                // way.
                shouldWaitForCurrentZipUpdate = false
            }
        }
    }

    override fun onUserManuallyInputtedZip(zip: String) {
        // Any valid zip set here overrides the location zip in activeZip until it is cleared.
        userManuallyInputtedZip = zip
        brazeAnalytics.updateBrazeCurrentZip()
    }

    override fun onUserGotZipViaLocationButton(zip: String) {
        // The manual zip is cleared so that this zip can take effect. It still applies in
        // activeZip only while location permission is granted.
        userManuallyInputtedZip = ""
        userCurrentLocationZip = zip
        brazeAnalytics.updateBrazeCurrentZip()
    }
}
