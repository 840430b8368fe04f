// Stand-in for the maker's twcapi library (not published): the client of the severe-weather
// alert-registration API. Each call posts its body as JSON to the API at the base URL given by
// the system property "twc.api.url" (read per call; default DEFAULT_BASE_URL).
package com.hearst.android.hub.twcapi

import com.google.gson.Gson
import com.hearst.android.hub.twcapi.data.entity.LightningRequestBody
import com.hearst.android.hub.twcapi.data.entity.StormRequestBody
import com.hearst.android.hub.twcapi.data.entity.UnregisterLightningRequestBody
import com.hearst.android.hub.twcapi.data.entity.UnregisterStormRequestBody
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.IOException

/**
 * Registers devices for storm and lightning alerts. Every call returns whether the server
 * accepted it (a 2xx answer); an unreachable server counts as not accepted.
 */
class TwcService {

    /** Registers for storm-approaching alerts. */
    suspend fun registerForStormApproaching(body: StormRequestBody): Boolean = post("storm/register", body)

    /** Unregisters from storm-approaching alerts. */
    suspend fun unregisterForStormApproaching(body: UnregisterStormRequestBody): Boolean =
        post("storm/unregister", body)

    /** Registers for nearby-lightning alerts. */
    suspend fun registerForNearbyLightning(body: LightningRequestBody): Boolean = post("lightning/register", body)

    /** Unregisters from nearby-lightning alerts. */
    suspend fun unregisterForNearbyLightning(body: UnregisterLightningRequestBody): Boolean =
        post("lightning/unregister", body)

    private suspend fun post(path: String, body: Any): Boolean = withContext(Dispatchers.IO) {
        val baseUrl = System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL).trimEnd('/')
        val request = Request.Builder()
            .url("$baseUrl/$path")
            .post(gson.toJson(body).toRequestBody(JSON))
            .build()
        try {
            client.newCall(request).execute().use { it.isSuccessful }
        } catch (e: IOException) {
            false
        }
    }

    private companion object {
        const val BASE_URL_PROPERTY = "twc.api.url"
        const val DEFAULT_BASE_URL = "https://alerts-api.example"
        val JSON = "application/json; charset=utf-8".toMediaType()
        val gson = Gson()
        val client = OkHttpClient()
    }
}
