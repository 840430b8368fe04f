package com.velsarix.android.wrappers

/**
 * Removal filter for callbacks waiting for app messages to load: tells each one they loaded as it
 * is removed.
 */
internal object LoadedAppMessageFilter : (EventHandler) -> Boolean {
    override fun invoke(handler: EventHandler): Boolean {
        handler(true)
        return true
    }
}
