// Stand-in for the maker's twcapi library (not published): body of a storm registration.
package com.hearst.android.hub.twcapi.data.entity

/** Registers the device [deviceId] with push token [pushToken] of site [siteCode] for storm alerts. */
data class StormRequestBody(
    val siteCode: String,
    val deviceId: String,
    val pushToken: String,
    val pushSettings: List<StormPushSettings>,
)
