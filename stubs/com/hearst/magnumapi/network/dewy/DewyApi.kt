// Stands in for the maker's `magnumapi` library (not served by any registry).
package com.hearst.magnumapi.network.dewy

import com.hearst.magnumapi.network.WeatherDataGetter
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Cache
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * HTTP transport of the content and weather documents, with a disk cache.
 */
object DewyApi : WeatherDataGetter {

    private var client = OkHttpClient()

    /** Puts the HTTP cache under [cacheFolder], one folder per [apiMode] so modes never share entries. */
    fun init(cacheFolder: File, apiMode: String) {
        client = OkHttpClient.Builder().cache(Cache(File(cacheFolder, "dewy-$apiMode"), 5L * 1024 * 1024)).build()
    }

    override suspend fun getData(url: HttpUrl, versionString: String): String {
        val call = client.newCall(Request.Builder().url(url).header("X-Client-Version", versionString).build())
        // Enqueued rather than executed, so a cancelled (timed-out) caller also cancels the call.
        return suspendCancellableCoroutine { cont ->
            cont.invokeOnCancellation { call.cancel() }
            call.enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) = cont.resumeWithException(e)

                override fun onResponse(call: Call, response: Response) {
                    response.use {
                        try {
                            if (!it.isSuccessful) throw IOException("HTTP ${it.code} for $url")
                            cont.resume(it.body.string())
                        } catch (e: IOException) {
                            cont.resumeWithException(e)
                        }
                    }
                }
            })
        }
    }
}
