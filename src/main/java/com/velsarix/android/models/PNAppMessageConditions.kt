/*
 * Describes when an app message should show and, for CUSTOM scope, tests a key/value event against
 * its trigger tree.
 */
package com.velsarix.android.models

import com.velsarix.android.enums.PNSessionScope
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PNAppMessageConditions(
    val type: PNSessionScope = PNSessionScope.SESSION_START,
    @SerialName("time_in_app")
    val timeInApp: RelativeDate? = null,
    val triggers: Triggers? = null,
) {
    /**
     * Only keys from the first OR entry of the first AND group count; if any level is missing, the
     * set is empty.
     */
    internal val triggerKeys: Set<String>
        get() = triggers?.and?.firstOrNull()
            ?.ors
            ?.firstOrNull()
            ?.keys
            ?.toSet()
            ?: emptySet()

    internal fun check(key: String, value: String): Boolean {
        // Non-CUSTOM scopes accept every key and value.
        if (type != PNSessionScope.CUSTOM) return true
        if (!triggerKeys.contains(key)) return false
        return triggers?.and?.all { orTrigger ->
            orTrigger.matches(key, value)
        } ?: false
    }

    fun toSimpleObject(): Map<String, *> = hashMapOf(
        "type" to type.name.uppercase(),
        "timeInApp" to timeInApp?.toSimpleObject(),
        "triggers" to triggers?.toSimpleObject(),
    )
}
