// Stand-in for the maker's twcapi library (not published): settings of a storm unregistration.
package com.hearst.android.hub.twcapi.data.entity

/** Names the [alertType] to unregister from. */
data class UnregisterStormPushSettings(val alertType: Int)
