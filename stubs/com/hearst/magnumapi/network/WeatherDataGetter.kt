// Stands in for the maker's `magnumapi` library (not served by any registry).
package com.hearst.magnumapi.network

import okhttp3.HttpUrl

/**
 * Fetches content and weather documents for [ApiServiceImpl].
 */
interface WeatherDataGetter {

    /** GETs [url] and returns the body of a successful response; throws `IOException` otherwise. */
    suspend fun getData(url: HttpUrl, versionString: String): String
}
