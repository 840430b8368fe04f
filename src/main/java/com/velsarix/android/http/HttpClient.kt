package com.velsarix.android.http

/**
 * Sends requests off the calling thread. [send] reports a 2xx reply to `onSuccess` with its body,
 * status code and ETag; anything else, and any I/O error, to `onFailure`.
 */
internal interface HttpClient {
    fun send(
        request: HttpRequest,
        onSuccess: (String, Int, String?) -> Unit,
        onFailure: (Throwable) -> Unit,
    )
}
