package com.torneren.android.app.deeplink.translation.data

import okhttp3.OkHttpClient

/**
 * Builds the HTTP client of link translation.
 */
class DeeplinkService {

    /** A client that returns redirect responses instead of following them. */
    fun createHttpClientWithoutRedirects(): OkHttpClient =
        OkHttpClient.Builder()
            .followRedirects(false)
            .followSslRedirects(false)
            .build()
}
