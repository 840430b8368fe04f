package com.velsarix.android.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** One display schedule of an app message; the view reads its behaviour. */
@Serializable
data class PNAppMessageSchedule(
    val behavior: Behavior? = null,
) {
    /** How the shown message can be dismissed and how it comes and goes. */
    @Serializable
    data class Behavior(
        @SerialName("dismiss_on_swipe") val dismissOnSwipe: Boolean? = null,
        @SerialName("dismiss_on_tap_outside") val dismissOnTapOutside: Boolean? = null,
        @SerialName("display_animations") val displayAnimations: PNDisplayAnimationBehavior? = null,
    )
}
