// Stand-in for the maker's twcapi library (not published): settings of a storm registration.
package com.hearst.android.hub.twcapi.data.entity

/** Storm alert settings: the [alertType], how often ([freq]) and how far ahead ([maxStartTime]) to alert, for [locs]. */
data class StormPushSettings(val alertType: Int, val freq: Int, val maxStartTime: Int, val locs: List<Loc>)
