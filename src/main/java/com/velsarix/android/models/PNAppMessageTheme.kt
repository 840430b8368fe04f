package com.velsarix.android.models

import com.velsarix.android.enums.DeviceOrientation
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Visual settings of an app message's card and backdrop. */
@Serializable
data class PNAppMessageTheme(
    @SerialName("corner_radius") val cornerRadius: CornerRadius? = null,
    /** Hides the dark backdrop behind modals. */
    @SerialName("hide_shades") val hideShades: Boolean? = null,
    val margins: Margins? = null,
    /** The only orientation the message is shown in; null for any. */
    val orientation: DeviceOrientation? = null,
) {
    /** Corner radii in dp. */
    @Serializable
    data class CornerRadius(
        @SerialName("top_left") val topLeft: Int? = null,
    )

    /** Insets of the card from the screen edges, in dp. */
    @Serializable
    data class Margins(
        val left: Int? = null,
        val top: Int? = null,
        val right: Int? = null,
        val bottom: Int? = null,
    )
}
