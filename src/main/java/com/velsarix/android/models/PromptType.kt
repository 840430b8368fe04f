package com.velsarix.android.models

/**
 * What a configured prompt asks for.
 */
internal enum class PromptType {
    NOTIFICATION,
    UNKNOWN;

    companion object {
        fun from(rawValue: String?): PromptType =
            entries.firstOrNull { it.name.equals(rawValue, ignoreCase = true) } ?: UNKNOWN
    }
}
