package com.velsarix.android.models

import kotlinx.serialization.Serializable

/** Attribute triggers of a CUSTOM-scoped message: every group in [and] must match. */
@Serializable
data class Triggers(
    val and: List<OrGroup>? = null,
) {
    /** Matches when any of its key-value maps holds the pair. */
    @Serializable
    data class OrGroup(
        val ors: List<Map<String, String>>? = null,
    ) {
        fun matches(key: String, value: String): Boolean = ors?.any { it[key] == value } ?: false
    }

    fun toSimpleObject(): Map<String, *> = hashMapOf("and" to and?.map { hashMapOf("ors" to it.ors) })
}
