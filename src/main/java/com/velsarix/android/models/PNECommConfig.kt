package com.velsarix.android.models

import com.velsarix.android.enums.PNECommItemType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The application's e-commerce settings: which kind of id its items carry.
 */
@Serializable
data class PNECommConfig(
    /** The item type as the config names it, kept for the warning on an unknown type. */
    @SerialName("item_type") val itemTypeRawValue: String? = null,
) {
    val itemType: PNECommItemType get() = PNECommItemType.from(itemTypeRawValue)
}
