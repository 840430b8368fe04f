package com.velsarix.android.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A span of time counted from some moment (a showing, the start of a session). */
@Serializable
data class RelativeDate(
    @SerialName("interval_seconds") val intervalSeconds: Double = 0.0,
) {
    fun toSimpleObject(): Map<String, *>? = hashMapOf("intervalSeconds" to intervalSeconds)
}
