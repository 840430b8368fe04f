package com.velsarix.android.http

/** The HTTP methods the SDK uses. */
internal enum class HttpMethod { GET, POST }
