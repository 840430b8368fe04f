package com.velsarix.android

/** A listener for app-state changes kept by the activity tracker (the app-message controller). */
internal typealias EventCallback = AppStateObserver
