/*
 * Keeps a small set of searched zips in a synchronized map that is restored from JSON in
 * activeZipTracker.zipQueries during init and written back after each add or successful remove.
 * Adding skips blank zips and makes the first zip added to an empty map the default. A query
 * without a name keeps the earlier name for that zip. The map is then trimmed to MAX_RECORDS in
 * getSortedByDate order: the follow-me zip first when enabled, then the default, then the most
 * recent searches.
 */
package com.torneren.android.app.utils.location

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.hearst.magnumapi.network.gson.AppGson
import com.torneren.android.app.utils.kotlinextensions.LOG_TAG
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import timber.log.Timber
import java.io.Serializable
import java.util.Collections
import java.util.Date

/**
 * Basically a singleton class
 */
class ZipQueries private constructor() : KoinComponent {
    private val activeZipTracker: IActiveZipTracker by inject()

    /**
     * Keyed by zip; save serializes this whole map, so the stored JSON is a zip-to-query object.
     */
    private val zips: MutableMap<String, ZipQuery> = Collections.synchronizedMap(HashMap())
    private val gson: Gson

    init {
        gson = AppGson.CUSTOM
        // initialize reads the injected activeZipTracker during construction, so Koin must already
        // be started when instance is first created.
        initialize()
    }

    @get:Synchronized
    private val all: Collection<ZipQuery>
        get() = zips.values

    @get:Synchronized
    val isEmpty: Boolean
        get() = zips.isEmpty()

    /**
     * One time initialization
     */
    fun initialize() {
        val json = activeZipTracker.zipQueries

        if (json.isEmpty()) {
            Timber.tag(LOG_TAG).d("No saved ZipQueries. Initializing empty.")
            return
        }

        try {
            val typeOfMap = object : TypeToken<Map<String, ZipQuery>>() {}.type
            Timber.tag(LOG_TAG).v("recovering queries from json: $json")

            val map = gson.fromJson<Map<String, ZipQuery>>(json, typeOfMap)
            // A null parse result throws at the !! and is handled by the catch below, so the map
            // starts empty.
            zips.putAll(map!!)

            val values = ArrayList<ZipQuery>(zips.size)
            for (entry in zips) {
                values.add(entry.value)
            }
            Timber.tag(LOG_TAG).d("recovered queries from json: $values")

        } catch (t: Throwable) {
            Timber.tag(LOG_TAG).i("json: $json")

            Timber.tag(LOG_TAG).e(t, "Unable to parse saved ZipQueries. Initializing empty.")
        }
    }

    fun getSortedByDate(): ArrayList<ZipQuery> {
        val zipDefault = activeZipTracker.defaultZip
        val isFollowMe = activeZipTracker.isFollowMeEnabled
        val followMeZip = activeZipTracker.followMeZip

        val sorted = ArrayList(all)

        sorted.sortWith(Comparator<ZipQuery?> { zipLeft, zipRight ->
            try {
                if (isFollowMe && followMeZip == zipLeft!!.zip) {
                    return@Comparator -1
                }
                if (isFollowMe && followMeZip == zipRight!!.zip) {
                    return@Comparator 1
                }

                if (zipLeft!!.zip == zipDefault) {
                    return@Comparator -1
                }
                if (zipRight!!.zip == zipDefault) {
                    return@Comparator 1
                }
                if (zipLeft.lastSearch == null || zipRight.lastSearch == null) {
                    return@Comparator 1
                }

                // Right is compared with left, so the newer lastSearch sorts first: if left is
                // older, the result is positive and right is placed before it.
                zipRight.lastSearch!!.compareTo(zipLeft.lastSearch!!)

            } catch (e: Exception) {
                // Any exception thrown during a comparison is logged with both zips and the
                // default, and that pair is ordered left first.
                Timber.tag(LOG_TAG).i("zip left: ${zipLeft?.zip} | zip right: ${zipRight?.zip}")

                Timber.tag(LOG_TAG).i("defaultZip: $zipDefault")

                Timber.tag(LOG_TAG).e(e, "getSortedByDate")
                -1
            }
        })

        return sorted
    }

    @Synchronized
    fun get(zip: String?): ZipQuery? {
        return zips[zip]
    }

    @Synchronized
    fun remove(zip: String) {
        // Storage is rewritten only when an entry was actually removed.
        val removed = zips.remove(zip)
        if (removed != null) {
            save()
        }
    }

    @Synchronized
    fun add(zip: String, locationName: String) {
        val query = ZipQuery(zip, locationName)
        addInternal(query)
        save()
    }

    @Synchronized
    fun add(queries: List<ZipQuery>) {
        for (query in queries) {
            addInternal(query)
        }
        // A batch is persisted once, after all of its entries have been added.
        save()
    }

    @Synchronized
    private fun addInternal(zipQuery: ZipQuery) {
        val zip = zipQuery.zip
        if (zip == null || zip == "") {
            return
        }

        // Checked before inserting, so the default changes only when this zip goes into an empty
        // map, including after every entry was removed.
        if (isEmpty) {
            activeZipTracker.defaultZip = zip
        }

        // allow name setter to act as setter - basically if either it's empty and we had an old query, OR
        // if the name isn't null/empty
        val locationName = zipQuery.locationName
        // Example: if 10001 is stored as Manhattan, add("10001", "") keeps Manhattan and still
        // replaces the query, which refreshes lastSearch to now.
        if ((locationName == null || locationName == "") && zips.containsKey(zip)) { // if no name and we had a previous...
            val oldQuery: ZipQuery? = get(zip)
            zipQuery.locationName = oldQuery?.locationName ?: "" // ... then grab it
        }

        zips[zip] = zipQuery

        cleanOldestIfNeeded()
    }

    private fun save() {
        activeZipTracker.zipQueries = gson.toJson(zips)
    }

    @Synchronized
    private fun cleanOldestIfNeeded() {
        // Example: a sixth distinct zip pushes the size to 6, and the entry that sorts last is
        // dropped. That is the oldest search that is neither the default nor the follow-me zip.
        if (zips.size > MAX_RECORDS) {
            val zipsToKeep = getSortedByDate()
                .filter { !it.zip.isNullOrEmpty() }
                .take(MAX_RECORDS)
                .map { (it.zip ?: "") to it }
                .toMap()

            zips.clear()
            zips += zipsToKeep
        }
    }

    class ZipQuery (var zip: String?, var locationName: String?) : Serializable {
        var lastSearch: Date? = null

        init {
            this.lastSearch = Date()
        }
        /**
         * Examples: ("10001", "Manhattan") gives "Manhattan (10001)", an empty name gives "10001",
         * and both null gives "".
         */
        val name: String
            get() {
                return when {
                    locationName.isNullOrEmpty() -> zip
                    zip.isNullOrEmpty() -> locationName
                    else -> "$locationName ($zip)"
                } ?: ""
            }
    }

    companion object {

        private const val MAX_RECORDS = 5

        /**
         * Created eagerly, so loading from storage happens when the companion is first accessed.
         */
        @JvmStatic
        val instance: ZipQueries = ZipQueries()
    }
}
