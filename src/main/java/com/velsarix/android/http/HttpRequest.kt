package com.velsarix.android.http

/**
 * A request ready to send, fixed from a [RequestBuilder].
 */
internal class HttpRequest(builder: RequestBuilder) {
    val method: HttpMethod = builder.method
    val body: String? = builder.body
    val url: String = requireNotNull(builder.url) { "A request needs a URL" }
}
