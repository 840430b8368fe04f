package com.torneren.android.app.utils.location

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class ZipQueriesTest {

    private val tracker: IActiveZipTracker = GlobalContext.get().get()

    private fun query(zip: String, name: String, searchedAt: Long) =
        ZipQueries.ZipQuery(zip, name).apply { lastSearch = Date(searchedAt) }

    /** At most five, first zip is the default, follow-me and default first, persisted. */
    @Test
    fun recentSearchesKeepFiveAndSurviveRestart() {
        val queries = ZipQueries.instance
        queries.getSortedByDate().forEach { queries.remove(it.zip!!) } // the app object outlives tests

        queries.add(listOf(query("10001", "New York", 1_000)))
        assertEquals("10001", tracker.defaultZip)
        queries.add((2..6).map { query("6060$it", "Chicago $it", it * 1_000L) })

        // Six zips: the oldest that is not the default goes
        assertEquals(listOf("10001", "60606", "60605", "60604", "60603"), queries.getSortedByDate().map { it.zip })
        assertNull(queries.get("60602"))

        tracker.followMeZip = "60604"
        queries.add("60603", "")
        queries.remove("60605")
        assertEquals("Chicago 3 (60603)", queries.get("60603")!!.name) // an empty name keeps the old one
        val expected = listOf("60604", "10001", "60603", "60606")
        assertEquals(expected, queries.getSortedByDate().map { it.zip })

        // A new instance (as after a restart) reads the saved searches back
        val restarted = ZipQueries::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
        assertEquals(expected, restarted.getSortedByDate().map { it.zip })
        assertEquals(queries.get("60606")!!.lastSearch, restarted.get("60606")!!.lastSearch)
    }
}
