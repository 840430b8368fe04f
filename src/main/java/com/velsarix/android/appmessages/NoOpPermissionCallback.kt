/*
 * Accepts a permission grant flag, response and error and ignores all three, for callers needing
 * no reaction.
 */
package com.velsarix.android.appmessages

import com.velsarix.android.enums.PNPermissionResponse

object NoOpPermissionCallback : Function3<Boolean?, PNPermissionResponse?, Throwable?, Unit> {
    override fun invoke(
        isGranted: Boolean?,
        response: PNPermissionResponse?,
        error: Throwable?
    ) {
        // No Op;
    }
}
