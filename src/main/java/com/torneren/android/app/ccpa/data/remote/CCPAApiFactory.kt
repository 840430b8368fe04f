package com.torneren.android.app.ccpa.data.remote

import okhttp3.OkHttpClient
import retrofit2.Retrofit

private const val CCPA_BASE_URL = "https://ccpa.cloudfunctions.example/"

/**
 * Builds the [CCPACloudFunctionApi] on the app's shared HTTP client.
 */
class CCPAApiFactory(private val client: OkHttpClient) {

    fun build(): CCPACloudFunctionApi =
        Retrofit.Builder().baseUrl(CCPA_BASE_URL).client(client).build().create(CCPACloudFunctionApi::class.java)
}
