package com.torneren.android.cream_api

import okhttp3.OkHttpClient

/**
 * Creates the video recommendation service client.
 */
object CreamServiceFactory {
    /** A client of the recommendation service on [okHttpClient]. */
    fun build(okHttpClient: OkHttpClient): CreamService = object : CreamService {}
}
