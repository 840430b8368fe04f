package com.velsarix.android.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A permission prompt configured for the application; its id goes with the prompt's events.
 */
@Serializable
internal data class PNPrompt(
    @SerialName("id") val id: String? = null,
    @SerialName("type") val typeRawValue: String? = null,
) {
    fun type(): PromptType = PromptType.from(typeRawValue)
}
