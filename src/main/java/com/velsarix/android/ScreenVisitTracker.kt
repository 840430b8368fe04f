package com.velsarix.android

import java.util.Date
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

/**
 * Counts resumes of one screen; [onTarget] runs when [targetCount] of them fall within [interval].
 */
internal class ScreenVisitTracker(val onTarget: Runnable) {
    var screenName: String? = null
    var count: Int = 0
    var lastChange: Date = Date()
    val interval: Duration = 10.seconds
    val targetCount: Int = 5
}
