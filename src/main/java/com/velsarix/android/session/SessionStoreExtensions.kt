package com.velsarix.android.session

import java.util.Date
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer

private val countsSerializer = MapSerializer(Int.serializer(), Int.serializer())
private val timesSerializer = MapSerializer(Int.serializer(), Long.serializer())
private val timestampsSerializer = MapSerializer(Int.serializer(), ListSerializer(Long.serializer()))

/** When app message [id] was last shown in this scope (a fresh copy), or null if never. */
internal fun PNSessionStore.lastSeenWithId(id: Int): Date? =
    read(SessionKeys.LAST_SEEN, timesSerializer)?.get(id)?.let { Date(it) }

/** Records a showing of app message [id]: one more display, seen now. */
internal fun PNSessionStore.trackAppMessage(id: Int) = synchronized(this) {
    val counts = displayCounts().toMutableMap()
    counts[id] = (counts[id] ?: 0) + 1
    write(SessionKeys.DISPLAY_COUNTS, countsSerializer, counts)
    val seen = read(SessionKeys.LAST_SEEN, timesSerializer).orEmpty() + (id to System.currentTimeMillis())
    write(SessionKeys.LAST_SEEN, timesSerializer, seen)
}

/** How often each app message was shown in this scope. */
internal fun PNSessionStore.displayCounts(): Map<Int, Int> =
    read(SessionKeys.DISPLAY_COUNTS, countsSerializer).orEmpty()

/** Records an impression of campaign [id] now, for the global frequency cap. */
internal fun PNSessionStore.trackCampaign(id: Int) = synchronized(this) {
    val timestamps = loadTimestamps().toMutableMap()
    timestamps[id] = timestamps[id].orEmpty() + System.currentTimeMillis()
    write(SessionKeys.DISPLAY_TIMESTAMPS, timestampsSerializer, timestamps)
}

/** Impression times (ms) per campaign. */
internal fun PNSessionStore.loadTimestamps(): Map<Int, List<Long>> =
    read(SessionKeys.DISPLAY_TIMESTAMPS, timestampsSerializer).orEmpty()

internal fun PNSessionStore.impressionDatesWithCampaignId(): Map<Int, List<Long>> = loadTimestamps()

/** Lifetime view counts per app message, saved under "am_view_count". */
internal fun PNSessionStore.viewCounts(): MutableMap<Int, Int> =
    read("am_view_count", countsSerializer).orEmpty().toMutableMap()

/** Remembers when app message [id] made its first impression; later calls keep the first time. */
internal fun PNSessionStore.markFirstImpressionEvent(id: Int) = synchronized(this) {
    val first = read(SessionKeys.FIRST_IMPRESSIONS, timesSerializer).orEmpty()
    if (id !in first) write(SessionKeys.FIRST_IMPRESSIONS, timesSerializer, first + (id to System.currentTimeMillis()))
}

/** The condition attributes set in this scope. */
internal fun PNSessionStore.conditionAttributes(): Map<String, String?> =
    read(SessionKeys.CONDITION_ATTRIBUTES, PNSessionStore.attributesSerializer).orEmpty()

/** Adds condition attributes (keys as given) to this scope; a key already set is replaced. */
internal fun PNSessionStore.putConditionAttributes(attributes: Map<String, String?>) = synchronized(this) {
    write(SessionKeys.CONDITION_ATTRIBUTES, PNSessionStore.attributesSerializer, conditionAttributes() + attributes)
}
