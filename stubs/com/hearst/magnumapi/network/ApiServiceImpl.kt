// Stands in for the content-API client of the maker's `magnumapi` library (not served by any registry).
package com.hearst.magnumapi.network

import com.hearst.magnumapi.network.gson.AppGson
import com.hearst.magnumapi.network.model.data.Feed
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl

/**
 * [ApiService] over HTTP. The base URL is the system property `content.api.url`, read on each call;
 * otherwise [DEFAULT_BASE_URL].
 *
 * @param zip the active zip, asked on each request so feeds follow the user's current zip
 * @param versionString the client description sent with every request
 * @param weatherDataGetter the transport that fetches each document
 */
class ApiServiceImpl(
    private val zip: () -> String,
    private val versionString: String,
    private val weatherDataGetter: WeatherDataGetter,
) : ApiService {

    override suspend fun getFeed(feedType: String): Feed {
        val url = baseUrl().newBuilder()
            .addPathSegments("feeds").addPathSegment(feedType)
            .addQueryParameter("zip", zip())
            .build()
        return AppGson.CUSTOM.fromJson(weatherDataGetter.getData(url, versionString), Feed::class.java)
    }

    override suspend fun getAppConfigJson(): String =
        weatherDataGetter.getData(baseUrl().newBuilder().addPathSegment("appconfig").build(), versionString)

    private fun baseUrl(): HttpUrl = System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL).toHttpUrl()

    companion object {
        /** System property naming the content API's base URL. */
        const val BASE_URL_PROPERTY = "content.api.url"
        const val DEFAULT_BASE_URL = "https://content.api.example/"
    }
}
