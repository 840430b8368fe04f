/*
 * Checks DataUtils' zip validation and the application's geohash helper, using the Application
 * built from the manifest.
 */
package com.torneren.android.app.application

import com.torneren.android.app.utils.DataUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppRulesTest {

    private val app = RuntimeEnvironment.getApplication() as Application

    /** Zips are five digits; the geohash is the standard one at 5 characters. */
    @Test
    fun zipAndGeohashRules() {
        assertTrue(DataUtils.isZipValid("02134"))
        // Each case must be rejected: empty, too short, too long, and a letter in place of a
        // digit. The case itself is the assertion message.
        listOf("", "1234", "123456", "1234a").forEach { assertFalse(it, DataUtils.isZipValid(it)) }
        assertEquals("u4pru", app.geoHash(57.64911, 10.40744))
    }
}
