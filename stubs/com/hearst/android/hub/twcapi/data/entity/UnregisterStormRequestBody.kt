// Stand-in for the maker's twcapi library (not published): body of a storm unregistration.
package com.hearst.android.hub.twcapi.data.entity

/** Unregisters the device [deviceId] with push token [pushToken] of site [siteCode] from storm alerts. */
data class UnregisterStormRequestBody(
    val siteCode: String,
    val deviceId: String,
    val pushToken: String,
    val pushSettings: List<UnregisterStormPushSettings>,
)
