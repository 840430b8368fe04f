// Stand-in for the maker's twcapi library (not published): a place an alert is registered for.
package com.hearst.android.hub.twcapi.data.entity

/** A place alerts are registered for: an [id] and [name] the app chooses, at [lat]/[lng]. */
data class Loc(val id: String, val lat: Double, val lng: Double, val name: String)
