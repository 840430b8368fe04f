// Stand-in for the maker's twcapi library (not published): body of a lightning unregistration.
package com.hearst.android.hub.twcapi.data.entity

/** Unregisters the device [deviceid] with push [token] of site [siteid] from lightning alerts. */
data class UnregisterLightningRequestBody(
    val siteid: String,
    val deviceid: String,
    val token: String,
    val pushSettings: List<UnregisterLightningPushSettings>,
)
