package com.velsarix.android.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The SDK host's response envelope: the payload, or an error message in its place. */
@Serializable
data class ResponseWrapper<T>(
    val data: T? = null,
    @SerialName("error_message") val errorMessage: String? = null,
)
