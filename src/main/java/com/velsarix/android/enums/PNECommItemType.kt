package com.velsarix.android.enums

/**
 * What an e-commerce item id refers to; [trackableKey] is the event payload key holding the items.
 */
enum class PNECommItemType(val trackableKey: String) {
    PRODUCT("products"),
    VARIANT("variants"),
    UNKNOWN("unknown");

    companion object {
        /** Maps the config's raw item type (case-insensitive); anything else is [UNKNOWN]. */
        fun from(rawValue: String?): PNECommItemType =
            entries.firstOrNull { it != UNKNOWN && it.name.equals(rawValue, ignoreCase = true) } ?: UNKNOWN
    }
}
