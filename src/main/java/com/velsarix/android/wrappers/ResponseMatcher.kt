package com.velsarix.android.wrappers

/**
 * Removal filter for callbacks waiting on a permission response: hands each one the result
 * ([isGranted], null when dismissed) as it is removed.
 */
internal class ResponseMatcher(private val isGranted: Boolean?) : (EventHandler) -> Boolean {
    override fun invoke(handler: EventHandler): Boolean {
        handler(isGranted)
        return true
    }
}
