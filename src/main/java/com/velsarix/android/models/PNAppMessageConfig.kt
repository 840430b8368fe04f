/*
 * Serializable app message config holding an optional, nullable list of scripts.
 */
package com.velsarix.android.models

import kotlinx.serialization.Serializable

@Serializable
internal data class PNAppMessageConfig(
    val scripts: List<String>? = null,
)
