package com.torneren.android.app.application

import android.content.Context
import com.torneren.android.app.utils.DataUtils
import com.torneren.android.app.utils.SharedPrefsUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppRulesTest {

    private val app = RuntimeEnvironment.getApplication() as Application

    /** Fresh-install values the alert managers and screens rely on, kept in the app's preferences file. */
    @Test
    fun storedSettingsStartUsableAndPersist() {
        val store = GlobalContext.get().get<SevereWeatherStore>()
        assertEquals(0.0, store.savedStormApproachingLatitude.toDouble() + store.savedLightningNearbyLongitude.toDouble(), 0.0)
        assertEquals("prod", SharedPrefsUtils.getApiMode())
        assertTrue(SharedPrefsUtils.isInitialEvent())

        store.savedLightningNearbyLatitude = 41.88.toString()
        SharedPrefsUtils.setInitialEvent(false)
        val file = app.getSharedPreferences("com.torneren.android", Context.MODE_PRIVATE)
        assertEquals("41.88", file.getString("lightning_nearby_lat", null))
        assertFalse(SharedPrefsUtils.isInitialEvent())
    }

    /** Zips are five digits; the geohash is the standard one at 5 characters. */
    @Test
    fun zipAndGeohashRules() {
        assertTrue(DataUtils.isZipValid("02134"))
        listOf("", "1234", "123456", "1234a").forEach { assertFalse(it, DataUtils.isZipValid(it)) }
        assertEquals("u4pru", app.geoHash(57.64911, 10.40744))
    }
}
