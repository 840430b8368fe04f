// Stands in for the content-API client of the maker's `magnumapi` library (not served by any registry).
package com.hearst.magnumapi.network

import com.hearst.magnumapi.network.model.data.Feed

/**
 * The content API: feeds by type and the app's remote configuration.
 */
interface ApiService {

    /** Loads and parses the feed of [feedType] (e.g. "weather"). Throws on a network or HTTP failure. */
    suspend fun getFeed(feedType: String): Feed

    /** Loads the app configuration document as JSON. Throws on a network or HTTP failure. */
    suspend fun getAppConfigJson(): String
}
