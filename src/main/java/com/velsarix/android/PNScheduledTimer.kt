package com.velsarix.android

/** Another name for [TaskCallback], used by the app-message timers. */
internal typealias PNScheduledTimer = TaskCallback
