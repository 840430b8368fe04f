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
    trackCampaign(id)
}

/** How often each app message was shown in this scope. */
internal fun PNSessionStore.displayCounts(): Map<Int, Int> =
    read(SessionKeys.DISPLAY_COUNTS, countsSerializer).orEmpty()

/**
 * Records that campaign [id] was seen now. In the lifetime store this is the time the redisplay
 * interval of a message of any scope runs from.
 */
internal fun PNSessionStore.trackCampaign(id: Int) = synchronized(this) {
    val seen = read(SessionKeys.LAST_SEEN, timesSerializer).orEmpty() + (id to System.currentTimeMillis())
    write(SessionKeys.LAST_SEEN, timesSerializer, seen)
}

/** Impression times (ms) per campaign. */
internal fun PNSessionStore.loadTimestamps(): Map<Int, List<Long>> =
    read(SessionKeys.DISPLAY_TIMESTAMPS, timestampsSerializer).orEmpty()

internal fun PNSessionStore.impressionDatesWithCampaignId(): Map<Int, List<Long>> = loadTimestamps()

/** Lifetime view counts per app message, saved under "am_view_count". */
internal fun PNSessionStore.viewCounts(): MutableMap<Int, Int> =
    read("am_view_count", countsSerializer).orEmpty().toMutableMap()

/**
 * Records the impression of a new showing of app message [id] now, once per showing, for the
 * global frequency cap. A stored message shown again is no new showing and is not recorded.
 */
internal fun PNSessionStore.markFirstImpressionEvent(id: Int) = synchronized(this) {
    val timestamps = loadTimestamps().toMutableMap()
    timestamps[id] = timestamps[id].orEmpty() + System.currentTimeMillis()
    write(SessionKeys.DISPLAY_TIMESTAMPS, timestampsSerializer, timestamps)
}

/** The condition attributes set in this scope. */
internal fun PNSessionStore.conditionAttributes(): Map<String, String?> =
    read(SessionKeys.CONDITION_ATTRIBUTES, PNSessionStore.attributesSerializer).orEmpty()

/** Adds condition attributes (keys as given) to this scope; a key already set is replaced. */
internal fun PNSessionStore.putConditionAttributes(attributes: Map<String, String?>) = synchronized(this) {
    write(SessionKeys.CONDITION_ATTRIBUTES, PNSessionStore.attributesSerializer, conditionAttributes() + attributes)
}
