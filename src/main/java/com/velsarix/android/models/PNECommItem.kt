package com.velsarix.android.models

import kotlinx.serialization.Serializable

/**
 * An item in a cart or purchase: its id (of the configured item type) and quantity.
 */
@Serializable
data class PNECommItem(
    val id: String,
    val quantity: Int,
)
