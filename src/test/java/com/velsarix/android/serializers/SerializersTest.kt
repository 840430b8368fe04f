/*
 * Checks two serializers. DateTimeSerializer reads offset-less times as UTC, honors explicit
 * offsets and falls back to the current time instead of throwing.
 * PNNotificationActionTypeSerializer maps wire names to action types, with a default for unknown
 * names.
 */
package com.velsarix.android.serializers

import com.velsarix.android.enums.PNNotificationActionType
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.time.Instant
import java.util.Date

class SerializersTest {

    @Test
    fun dateTimeReadsUtcAndOffsetsAndNeverThrows() {
        val utc = Json.decodeFromString(DateTimeSerializer, "\"2026-03-01T10:00:00\"")
        // The expected millis are the input read as UTC, and encoding writes it back in the same
        // offset-less form.
        assertEquals(1772359200000L, utc.time)
        assertEquals("\"2026-03-01T10:00:00\"", Json.encodeToString(DateTimeSerializer, utc))

        val offset = Json.decodeFromString(DateTimeSerializer, "\"2026-06-15T18:28:12+02:00\"")
        assertEquals(Instant.parse("2026-06-15T16:28:12Z").toEpochMilli(), offset.time)

        val before = System.currentTimeMillis()
        val broken = Json.decodeFromString(DateTimeSerializer, "\"not a date\"")
        // Unparseable text yields a Date made during decoding, bounded by clock reads taken before
        // and after.
        assertTrue(broken.time >= before && broken.time <= Date().time)
    }

    @Test
    fun actionTypeMapsCloseToDismissUnknownToOpenUrlAndRoundTrips() {
        fun decode(raw: String) = Json.decodeFromString(PNNotificationActionTypeSerializer, "\"$raw\"")

        assertEquals(PNNotificationActionType.DISMISS, decode("close"))
        assertEquals(PNNotificationActionType.OPEN_URL, decode("open_url"))
        // Any unknown name falls back to OPEN_URL.
        assertEquals(PNNotificationActionType.OPEN_URL, decode("somethingElse"))
        // Each enum value must survive encode then decode, so every encoded name must be one
        // decode recognizes.
        for (type in PNNotificationActionType.values()) {
            assertEquals(type, decode(Json.encodeToString(PNNotificationActionTypeSerializer, type).trim('"')))
        }
    }
}
