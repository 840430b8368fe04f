package com.velsarix.android.http

/**
 * Collects a request's method, body and URL; each setter returns the builder.
 */
internal class RequestBuilder {
    var method: HttpMethod = HttpMethod.GET
    var body: String? = null
    var url: String? = null

    fun setMethod(method: HttpMethod, body: String?): RequestBuilder {
        this.method = method
        this.body = body
        return this
    }

    fun url(url: String): RequestBuilder {
        this.url = url
        return this
    }
}
