// Stand-in for the maker's twcapi library (not published): settings of a lightning registration.
package com.hearst.android.hub.twcapi.data.entity

/** Lightning alert settings: the [alertType], the range ([maxRange]) and kinds ([subTypes]) of strikes, for [locs]. */
data class LightningPushSettings(val alertType: Int, val maxRange: Int, val subTypes: List<Int>, val locs: List<Loc>)
