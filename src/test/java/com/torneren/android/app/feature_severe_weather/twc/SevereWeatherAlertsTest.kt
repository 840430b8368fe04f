/*
 * Exercises storm and lightning alert registration through the Koin-provided managers, against a
 * MockWebServer standing in for the alert API. setUp starts the server, points twc.api.url at it,
 * grants fine location, gives Braze a push token and places the device at 40.0, -75.0. Each test
 * enqueues one response per request it expects. nextBody reads request bodies in arrival order,
 * and the tests check them field by field against the app config and the point saved in
 * SevereWeatherStore. The two APIs use different key names for the same site, device and token
 * fields, so assertDevice takes those names as arguments.
 */
package com.torneren.android.app.feature_severe_weather.twc

import android.Manifest
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import com.braze.Braze
import com.google.firebase.installations.FirebaseInstallations
import com.torneren.android.app.application.SevereWeatherStore
import com.torneren.android.app.application.appconfig.AppConfigManager
import com.torneren.android.app.utils.LightningAlertManagerInterface
import com.torneren.android.app.utils.StationResourceResolver
import com.torneren.android.app.utils.StormAlertManagerInterface
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/** Storm and lightning alert registration from the app's start against a local alert API. */
@RunWith(RobolectricTestRunner::class)
class SevereWeatherAlertsTest : KoinComponent {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Robolectric's shadow of this service lets the tests set, clear and simulate device
     * locations.
     */
    private val locationManager = app.getSystemService(LocationManager::class.java)!!
    private val server = MockWebServer()
    /**
     * The getter resolves through Koin on each read.
     */
    private val store: SevereWeatherStore get() = get()

    @Before
    fun setUp() {
        server.start()
        // The managers build their paths under this base, for example /alerts/storm/register.
        System.setProperty("twc.api.url", server.url("/alerts").toString())
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // Every registration and unregistration body must carry this token, and assertDevice
        // checks for it.
        Braze.getInstance(app).registeredPushToken = "push-token-1"
        moveDeviceTo(40.0, -75.0)
    }

    @After
    fun tearDown() {
        server.close()
        System.clearProperty("twc.api.url")
    }

    @Test
    fun stormAlertRegistersAndUnregisters() = runBlocking {
        // One queued response for the registration and one for the unregistration; MockWebServer
        // answers them in order.
        repeat(2) { server.enqueue(MockResponse(code = 200)) }
        val storm = get<StormAlertManagerInterface>()

        // The location comes from the fix simulated in setUp.
        assertTrue(storm.registerForStormApproaching(needFreshLocation = true))
        val body = nextBody("/alerts/storm/register")
        assertDevice(body, "siteCode", "deviceId", "pushToken")
        val settings = body.getJSONArray("pushSettings").getJSONObject(0)
        // Frequency and maximum start time are compared with the config's storm alert settings,
        // not with constants in the test.
        val config = get<AppConfigManager>().getAppConfig()!!.alerts_ibm_config!!.stormAlert!!
        assertEquals(8, settings.getInt("alertType"))
        assertEquals(config.freq, settings.getInt("freq"))
        assertEquals(config.maxStartTime, settings.getInt("maxStartTime"))
        assertLoc(settings, 40.0, -75.0)
        assertEquals(40.0, store.savedStormApproachingLatitude.toDouble(), 0.0)

        // Unregistration sends the same device fields and alert type, and uses the second queued
        // response.
        assertTrue(storm.unregisterForStormApproaching())
        val unregister = nextBody("/alerts/storm/unregister")
        assertDevice(unregister, "siteCode", "deviceId", "pushToken")
        assertEquals(8, unregister.getJSONArray("pushSettings").getJSONObject(0).getInt("alertType"))
    }

    @Test
    fun lightningAlertRegistersAndUnregisters() = runBlocking {
        repeat(2) { server.enqueue(MockResponse(code = 200)) }
        val lightning = get<LightningAlertManagerInterface>()

        assertTrue(lightning.registerForNearbyLightning(needFreshLocation = true))
        val body = nextBody("/alerts/lightning/register")
        // The lightning API names the same three fields siteid, deviceid and token.
        assertDevice(body, "siteid", "deviceid", "token")
        val settings = body.getJSONArray("pushSettings").getJSONObject(0)
        val config = get<AppConfigManager>().getAppConfig()!!.alerts_ibm_config!!.lightningAlert!!
        assertEquals(3, settings.getInt("alertType"))
        assertEquals(config.maxRange, settings.getInt("maxRange"))
        val subTypes = settings.getJSONArray("subTypes")
        // subTypes are compared as whole lists, so both order and length must match the config.
        assertEquals(config.subTypes, List(subTypes.length()) { subTypes.getInt(it) })
        assertLoc(settings, 40.0, -75.0)
        assertEquals(-75.0, store.savedLightningNearbyLongitude.toDouble(), 0.0)

        assertTrue(lightning.unregisterForNearbyLightning())
        val unregister = nextBody("/alerts/lightning/unregister")
        assertDevice(unregister, "siteid", "deviceid", "token")
        assertEquals(3, unregister.getJSONArray("pushSettings").getJSONObject(0).getInt("alertType"))
    }

    @Test
    fun reRegistersOnlyAfterMovingMoreThan800Meters() = runBlocking {
        // Four responses: two first registrations plus two re-registrations after the far move.
        repeat(4) { server.enqueue(MockResponse(code = 200)) }
        val storm = get<StormAlertManagerInterface>()
        val lightning = get<LightningAlertManagerInterface>()
        // true is passed positionally as needFreshLocation.
        assertTrue(storm.registerForStormApproaching(true))
        assertTrue(lightning.registerForNearbyLightning(true))

        // 0.007 degrees of latitude is about 778 m: both stay registered where they are.
        val near = moveDeviceTo(40.007, -75.0)
        assertTrue(storm.updateStormAlertRegistrationIfNeeded(near))
        assertTrue(lightning.updateLightningAlertRegistrationIfNeeded(near))
        // The near move sent nothing. Both update calls still return true, and the count is still
        // the two first registrations.
        assertEquals(2, server.requestCount)

        // 0.0075 degrees is about 834 m: both re-register at the new point.
        val far = moveDeviceTo(40.0075, -75.0)
        assertTrue(storm.updateStormAlertRegistrationIfNeeded(far))
        assertTrue(lightning.updateLightningAlertRegistrationIfNeeded(far))
        // Two more requests, one per manager, and each store entry now holds the new latitude.
        assertEquals(4, server.requestCount)
        assertEquals(40.0075, store.savedStormApproachingLatitude.toDouble(), 1e-9)
        assertEquals(40.0075, store.savedLightningNearbyLatitude.toDouble(), 1e-9)
    }

    @Test
    fun registrationFailsWithoutServerAcceptanceTokenOrLocation() = runBlocking {
        val storm = get<StormAlertManagerInterface>()
        val lightning = get<LightningAlertManagerInterface>()

        // A refused registration keeps the previously saved point.
        repeat(2) { server.enqueue(MockResponse(code = 500)) }
        assertFalse(storm.registerForStormApproaching(true))
        assertFalse(lightning.registerForNearbyLightning(true))
        assertEquals("0", store.savedStormApproachingLatitude)
        assertEquals("0", store.savedLightningNearbyLatitude)

        // No location known: nothing is sent.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, null)
        shadowOf(locationManager).setLastKnownLocation(LocationManager.PASSIVE_PROVIDER, null)
        assertFalse(storm.registerForStormApproaching(false))
        assertFalse(lightning.registerForNearbyLightning(false))

        // No push token (a fresh Braze install): neither registration nor unregistration is sent.
        Braze.wipeData(app)
        val noTokenStorm = get<StormAlertManagerInterface>()
        val noTokenLightning = get<LightningAlertManagerInterface>()
        // A location is set again, so the missing token is the only thing that can stop these four
        // calls.
        moveDeviceTo(40.0, -75.0)
        assertFalse(noTokenStorm.registerForStormApproaching(true))
        assertFalse(noTokenStorm.unregisterForStormApproaching())
        assertFalse(noTokenLightning.registerForNearbyLightning(true))
        assertFalse(noTokenLightning.unregisterForNearbyLightning())
        // Only the two refused requests from the first step reached the server. Neither the
        // no-location calls nor the no-token calls sent anything.
        assertEquals(2, server.requestCount)
    }

    /**
     * Stamps the fix with the current wall-clock and elapsed-realtime times, simulates it, and
     * returns it for the update calls.
     */
    private fun moveDeviceTo(latitude: Double, longitude: Double): Location {
        val location = Location(LocationManager.GPS_PROVIDER).apply {
            this.latitude = latitude
            this.longitude = longitude
            time = System.currentTimeMillis()
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        }
        shadowOf(locationManager).simulateLocation(location)
        return location
    }

    private fun nextBody(path: String): JSONObject {
        // Waits up to 5 seconds; a request that never arrives fails on the !! with a
        // NullPointerException.
        val request = server.takeRequest(5, TimeUnit.SECONDS)!!
        assertEquals(path, request.url.encodedPath)
        return JSONObject(request.body!!.utf8())
    }

    /**
     * Declared suspend because the Firebase installation id is awaited from its Task.
     */
    private suspend fun assertDevice(body: JSONObject, site: String, device: String, token: String) {
        // The expected site code is the string resource that StationResourceResolver picks, so it
        // follows the build's station.
        assertEquals(app.getString(get<StationResourceResolver>().twcSiteCodeResId), body.getString(site))
        assertEquals(FirebaseInstallations.getInstance().id.await(), body.getString(device))
        assertEquals("push-token-1", body.getString(token))
    }

    /**
     * Only the first entry in locs is checked, and its coordinates must match exactly.
     */
    private fun assertLoc(settings: JSONObject, latitude: Double, longitude: Double) {
        val loc = settings.getJSONArray("locs").getJSONObject(0)
        assertEquals(latitude, loc.getDouble("lat"), 0.0)
        assertEquals(longitude, loc.getDouble("lng"), 0.0)
    }
}
