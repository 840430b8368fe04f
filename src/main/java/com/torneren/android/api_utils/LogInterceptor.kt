/*
 * OkHttp interceptor that logs each request's method and URL, then its response code, around the
 * rest of the chain.
 */
package com.torneren.android.api_utils

import com.torneren.android.app.utils.kotlinextensions.LOG_TAG
import okhttp3.Interceptor
import okhttp3.Response
import timber.log.Timber

/**
 * Logs each request and the status it got.
 */
class LogInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        Timber.tag(LOG_TAG).d("--> ${request.method} ${request.url}")
        // A call that fails throws here, so only the request line gets logged.
        val response = chain.proceed(request)
        Timber.tag(LOG_TAG).d("<-- ${response.code} ${request.url}")
        return response
    }
}
