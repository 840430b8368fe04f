/*
 * Each send queues a job that opens a connection, writes any body as UTF-8 JSON and reads the
 * status, body and ETag. Statuses 200 to 299 go to onSuccess. Any other status becomes an
 * IOException that names the status, method and URL, and any exception raised while connecting or
 * reading goes straight to onFailure.
 */
package com.velsarix.android.http

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

/**
 * [HttpClient] on [HttpURLConnection]; requests run on a small worker pool and the callbacks run
 * there too. Bodies are JSON.
 */
internal class PNDefaultHttpClient : HttpClient {
    /**
     * Daemon threads do not keep the process alive. With only two threads, further requests wait
     * in the queue.
     */
    private val executor = Executors.newFixedThreadPool(2) { runnable ->
        Thread(runnable, "PushSDK-http").apply { isDaemon = true }
    }

    override fun send(
        request: HttpRequest,
        onSuccess: (String, Int, String?) -> Unit,
        onFailure: (Throwable) -> Unit,
    ) {
        executor.execute {
            val reply = try {
                execute(request)
            } catch (exception: Exception) {
                onFailure(exception)
                return@execute
            }
            val (body, status, etag) = reply
            if (status in 200..299) {
                onSuccess(body, status, etag)
            } else {
                onFailure(IOException("HTTP $status from ${request.method} ${request.url}"))
            }
        }
    }

    private fun execute(request: HttpRequest): Triple<String, Int, String?> {
        val connection = URL(request.url).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = request.method.name
            connection.connectTimeout = TIMEOUT_MS
            connection.readTimeout = TIMEOUT_MS
            connection.setRequestProperty("Accept", "application/json")
            request.body?.let { body ->
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                connection.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
            }
            val status = connection.responseCode
            // Statuses of 400 and up carry their body on errorStream, which can be null; a missing
            // body reads as "".
            val stream = if (status >= 400) connection.errorStream else connection.inputStream
            val body = stream?.bufferedReader()?.use { it.readText() } ?: ""
            return Triple(body, status, connection.getHeaderField("ETag"))
        } finally {
            // Runs after a reply and after any exception alike, so the connection is released
            // before either callback runs.
            connection.disconnect()
        }
    }

    private companion object {
        /**
         * Applies to connecting and, separately, to waiting on each read.
         */
        const val TIMEOUT_MS = 15_000
    }
}
