package com.velsarix.android.models

import kotlinx.serialization.Serializable

/** The animations an app message enters and leaves with. */
@Serializable
data class PNDisplayAnimationBehavior(
    val enter: PNAnimationConfig? = null,
    val exit: PNAnimationConfig? = null,
)
