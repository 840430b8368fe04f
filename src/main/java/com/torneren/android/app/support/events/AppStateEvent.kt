package com.torneren.android.app.support.events

/**
 * Changes of the app's state as a whole, posted on the event bus.
 */
sealed class AppStateEvent {
    /** The app came to the foreground. */
    class OnAppForegroundedEvent : AppStateEvent()
    /** The app went to the background. */
    class OnAppBackgroundedEvent : AppStateEvent()
    /** The app is leaving for a system permission prompt (not a real background). */
    class OnAppLeftForPermissionsEvent : AppStateEvent()
    /** The app is back from a system permission prompt. */
    class OnAppReturnedFromPermissionsEvent : AppStateEvent()
}
