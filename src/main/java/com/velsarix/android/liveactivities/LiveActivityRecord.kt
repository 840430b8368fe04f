package com.velsarix.android.liveactivities

/**
 * An active live activity: the name of the handler that renders it and its notification id.
 */
internal data class LiveActivityRecord(val handler: String, val notificationId: Int)
