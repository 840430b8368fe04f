package com.velsarix.android.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * At most [occurrences] app messages per [intervalSeconds].
 */
@Serializable
internal data class PNAppMessageFrequencyCap(
    @SerialName("occurrences") val occurrences: Int = 1,
    @SerialName("interval_seconds") val intervalSeconds: Double = 300.0,
)
