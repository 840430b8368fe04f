package com.velsarix.android.models

import com.velsarix.android.enums.AnimationType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** One direction of a display animation, told apart in JSON by its "type". */
@Serializable
sealed class PNAnimationConfig {
    /** Runs [animations] together over [durationMillis]. */
    @Serializable
    @SerialName("enabled")
    data class Enabled(
        val animations: List<AnimationType>,
        @SerialName("duration_millis") val durationMillis: Long = 300,
    ) : PNAnimationConfig()

    /** No animation: the message appears or goes at once. */
    @Serializable
    @SerialName("disabled")
    data object Disabled : PNAnimationConfig()
}
