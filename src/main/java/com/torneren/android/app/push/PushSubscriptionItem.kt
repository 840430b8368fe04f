package com.torneren.android.app.push

/**
 * One push topic the user can subscribe to.
 */
data class PushSubscriptionItem(
    /** The topic's id at the engagement service. */
    val id: String,
    /** The topic's name as shown. */
    val name: String,
    /** Whether the user receives this topic. */
    val subscribed: Boolean,
)
