// Stand-in for the maker's twcapi library (not published): body of a lightning registration.
package com.hearst.android.hub.twcapi.data.entity

/** Registers the device [deviceid] with push [token] of site [siteid] for lightning alerts. */
data class LightningRequestBody(
    val siteid: String,
    val deviceid: String,
    val token: String,
    val pushSettings: List<LightningPushSettings>,
)
