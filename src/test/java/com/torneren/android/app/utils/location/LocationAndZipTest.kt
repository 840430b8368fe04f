/*
 * Robolectric tests of location and zip lookup through the app's Koin graph, with a shadowed
 * LocationManager for fixes and the AddressBookGeocoder shadow for postal codes. setUp grants fine
 * location, marks the current disclaimer version as accepted, sets the geocoder's zip to 10001 and
 * simulates a fix at latitude 40.0. Each test therefore starts with every capability in place and
 * removes what it needs. Suspending calls run under runBlocking, and waitUntil idles the main
 * looper while background work finishes. The tests cover GetLocationHelper, the zip retriever,
 * IZipGetter, the precedence rules in IActiveZipTracker, and the permission flows of the utility
 * map handler and FeedActivityLocationGetter.
 */
package com.torneren.android.app.utils.location

import android.Manifest
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.view.View
import com.torneren.android.app.application.appconfig.AppConfigManager
import com.torneren.android.app.feed.views.utilitymap.UtilityMapViewHolder
import com.torneren.android.app.feed.views.utilitymap.permission.UtilityMapLocationPermissionHandler
import com.torneren.android.app.feed.weather.WeatherActivity
import com.torneren.android.app.support.events.AppStateEvent
import com.torneren.android.app.support.events.postEvent
import com.torneren.android.app.utils.SharedPrefsUtils
import com.torneren.android.app.utils.ZipCodeRetrieverInterface
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.time.Duration
import java.util.Locale

/** Device location, zips and the utility map's "my location" from the app's start. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [LocationAndZipTest.AddressBookGeocoder::class])
class LocationAndZipTest : KoinComponent {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * !! fails construction if no LocationManager service is available.
     */
    private val locationManager = app.getSystemService(LocationManager::class.java)!!

    @Before
    fun setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // Accepts whatever version the app config carries, or 0 when there is no config, so the
        // disclaimer check passes.
        get<ILocationDisclaimerManager>().onUserAcceptedLocationDisclaimer(disclaimerVersion())
        AddressBookGeocoder.zip = "10001"
        // A fix stamped with the current time, so it counts as fresh.
        moveDeviceTo(40.0)
    }

    @Test
    fun deviceLocationIsFreshElseLastKnownElseNull() = runBlocking {
        val helper = get<GetLocationHelper>()
        // Past the shadow's 10 s freshness window the fix at 40.0 is only a last known location.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        // With no fresh fix, the call waits only as long as maxTimeToWait = 300 allows, and the
        // test expects it to fall back to the last known 40.0.
        assertEquals(40.0, helper.getLocation(true, maxTimeToWait = 300)!!.latitude, 0.0)

        // Runs on the IO dispatcher, so it waits for a fix while this thread sleeps 300 ms and
        // then simulates a new one at 41.0; the waiting call is expected to return that newer fix
        // rather than 40.0.
        val pending = async(Dispatchers.IO) { helper.getLocation(true) }
        Thread.sleep(300)
        moveDeviceTo(41.0)
        assertEquals(41.0, pending.await()!!.latitude, 0.0)

        forgetLocations()
        // With no last known fix on either provider and false passed, the result is null.
        assertNull(helper.getLocation(false))
    }

    @Test
    fun zipForLocationComesFromTheGeocoder() = runBlocking {
        val retriever = get<ZipCodeRetrieverInterface>()
        val location = moveDeviceTo(40.0)
        // The postal code comes from the shadow geocoder.
        assertEquals("10001", retriever.getZipForLocation(location))
        AddressBookGeocoder.zip = "ABC"
        // The postal code ABC is rejected and yields null, and a geocoder with no address yields
        // null too.
        assertNull(retriever.getZipForLocation(location))
        AddressBookGeocoder.zip = null
        assertNull(retriever.getZipForLocation(location))
    }

    @Test
    fun currentZipIsLookedUpAndKeptOnTheTracker() = runBlocking {
        // The cast throws ClassCastException if an error result comes back.
        val result = get<IZipGetter>().getCurrentZip() as ZipResult.Ok
        assertEquals("10001", result.zip)
        assertEquals(40.0, result.location!!.latitude, 0.0)
        // A successful lookup also records the zip on the tracker.
        assertEquals("10001", get<IActiveZipTracker>().userCurrentLocationZip)
    }

    @Test
    fun currentZipReportsEachMissingCapability() = runBlocking {
        val zipGetter = get<IZipGetter>()
        // This first successful call stores 10001 on the tracker, which later failures must leave
        // in place.
        zipGetter.getCurrentZip()
        // Each step adds a problem that the capability check reports before the previous one.
        AddressBookGeocoder.zip = null
        // A location exists but the geocoder has no address, so the error is about the name.
        assertError(LocationError.COULD_NOT_GET_LOC_NAME, zipGetter)
        assertEquals("10001", get<IActiveZipTracker>().userCurrentLocationZip)
        forgetLocations()
        // With no last known fix and GPS off, no location can be had.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        assertError(LocationError.FAILED_TO_GET_LOCATION, zipGetter)
        // With location services off entirely, that error replaces the missing-fix one.
        shadowOf(locationManager).setLocationEnabled(false)
        assertError(LocationError.LOCATION_DISABLED, zipGetter)
        // One below the current version counts as not accepted; with no config this stores -1.
        SharedPrefsUtils.agreedToLocationDisclaimerVersion = disclaimerVersion() - 1
        assertError(LocationError.DISCLAIMER_NOT_ACCEPTED, zipGetter)
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // Without permission, that error is reported ahead of every other problem set above.
        assertError(LocationError.NO_PERMISSION, zipGetter)
    }

    @Test
    fun activeZipFollowsPrecedenceAndRefreshes() {
        val tracker = get<IActiveZipTracker>()
        // The default zip is used when no other source has a zip.
        tracker.defaultZip = "60601"
        assertEquals("60601", tracker.activeZip)

        tracker.updateCurrentUserLocation()
        // The update runs in the background; the flag clears once it has finished.
        waitUntil { !tracker.shouldWaitForCurrentZipUpdate }
        // A location zip outranks the default.
        assertEquals("10001", tracker.activeZip)
        tracker.onUserManuallyInputtedZip("94105")
        // A manual zip outranks the location zip.
        assertEquals("94105", tracker.activeZip)
        tracker.onUserManuallyInputtedZip("ABC")
        // A manual ABC is expected to be ignored, leaving the location zip active.
        assertEquals("10001", tracker.activeZip)
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // Without permission the location zip drops out and the default wins, even though a manual
        // ABC was entered.
        assertEquals("60601", tracker.activeZip)

        // Back in the foreground with permission, the manual zip yields to a fresh location zip.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        tracker.onUserManuallyInputtedZip("94105")
        AddressBookGeocoder.zip = "10002"
        // The foreground event is expected to start a fresh lookup, which now returns 10002 and
        // replaces the manual zip.
        postEvent(AppStateEvent.OnAppForegroundedEvent())
        waitUntil { tracker.activeZip == "10002" }
        tracker.onUserManuallyInputtedZip("94105")
        // A zip from the location button replaces the manual zip and becomes active at once.
        tracker.onUserGotZipViaLocationButton("30301")
        assertEquals("30301", tracker.activeZip)
    }

    @Test
    fun utilityMapReceivesMyLocationAfterThePermissionPrompt() {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // Only create() runs; the handler just needs an activity that can request permissions.
        val activity = Robolectric.buildActivity(WeatherActivity::class.java).create().get()
        // The holder wraps a bare View; only its userLocation field is checked.
        val holder = UtilityMapViewHolder(View(activity))
        // Dispatchers.Main makes the result land on the main looper, which waitUntil idles.
        val handler = UtilityMapLocationPermissionHandler(activity, get(), get(), holder, Dispatchers.Main)

        // Permission is denied, so the handler is expected to ask for it.
        handler.requestUserLocation()
        // Holds the request code and the permissions the activity last asked for.
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0])
        // Granted before the result is delivered, so a direct check of the permission agrees with
        // the granted result.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        activity.onRequestPermissionsResult(
            request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED },
        )
        waitUntil { holder.userLocation != null }
        assertEquals(40.0, holder.userLocation!!.latitude, 0.0)
    }

    @Test
    fun queuedLocationRequestsShareOneResult() {
        // Each permission callback is collected, so the test decides when each request is answered
        // and how.
        val answers = mutableListOf<(Boolean) -> Unit>()
        val requester = object : LocationPermissionRequester {
            override fun askForLocationPermission(onResult: (Boolean) -> Unit) {
                answers += onResult
            }
        }
        // Built directly, with a real address resolver that goes through the shadow geocoder.
        val zipGetter = ZipGetter(app, AddressResolverImpl(app), get(), get())
        // MainScope runs its coroutines on the main looper, which waitUntil advances.
        val getter = FeedActivityLocationGetter(kotlinx.coroutines.MainScope(), zipGetter, requester)
        val results = mutableListOf<Any?>()
        val callback = object : Callback {
            override fun onLocationReceived(location: Location?) { results += location?.latitude }
            override fun onLocationSuccess(zip: String) { results += zip }
            override fun onLocationFail(errorType: LocationError, error: Throwable?) { results += errorType }
        }

        getter.requestCurrentLocation(callback)
        getter.requestCurrentLocation(callback)
        // Each request added a callback, yet only the first is answered; four results, a latitude
        // and a zip per request, show that both queued requests share that one grant.
        answers[0](true)
        waitUntil { results.size == 4 }
        assertEquals(listOf(40.0, "10001", 40.0, "10001"), results)

        // A refused permission reaches the callback as no location and NO_PERMISSION.
        results.clear()
        getter.requestCurrentLocation(callback)
        // Index 2 belongs to the third request, since the first two requests each added one
        // callback.
        answers[2](false)
        waitUntil { results.size == 2 }
        assertEquals(listOf(null, LocationError.NO_PERMISSION), results)
    }

    /**
     * Falls back to 0 when the app config or its version is null.
     */
    private fun disclaimerVersion() = get<AppConfigManager>().appConfig?.location_disclaimer_version ?: 0

    private suspend fun assertError(expected: LocationError, zipGetter: IZipGetter) =
        assertEquals(expected, (zipGetter.getCurrentZip() as ZipResult.Error).errorType)

    /**
     * Simulates a GPS fix at the given latitude. The wall-clock and elapsed-realtime stamps are
     * set to now, so the fix counts as fresh.
     */
    private fun moveDeviceTo(latitude: Double): Location {
        val location = Location(LocationManager.GPS_PROVIDER).apply {
            this.latitude = latitude
            longitude = -75.0
            time = System.currentTimeMillis()
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        }
        shadowOf(locationManager).simulateLocation(location)
        return location
    }

    /**
     * Clears the last known fix on both the GPS and passive providers.
     */
    private fun forgetLocations() = listOf(LocationManager.GPS_PROVIDER, LocationManager.PASSIVE_PROVIDER)
        .forEach { shadowOf(locationManager).setLastKnownLocation(it, null) }

    /** Runs the main looper until [condition] holds, for at most 10 s. */
    private fun waitUntil(condition: () -> Boolean) {
        // A 10 s wall-clock limit; the sleep gives background threads time between main-looper
        // idles, and check throws "timed out" at the deadline.
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /** Feeds every Geocoder the test's address: one with postal code [zip], or none when null. */
    @Implements(Geocoder::class)
    class AddressBookGeocoder {
        /**
         * Replaces getFromLocation for every Geocoder in these tests; coordinates and maxResults
         * are ignored, and a null zip yields an empty list.
         */
        @Implementation
        fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> =
            listOfNotNull(zip?.let { zip -> Address(Locale.US).apply { postalCode = zip } })

        companion object {
            // Volatile because the geocoder can be called from background threads while the test
            // thread changes the value.
            @Volatile
            var zip: String? = null
        }
    }
}
