package com.velsarix.android.appmessages

import com.velsarix.android.enums.PNPermissionResponse

/**
 * Permission handler that ignores the result, the response and any error.
 */
object NoOpPermissionCallback : Function3<Boolean?, PNPermissionResponse?, Throwable?, Unit> {
    override fun invoke(
        p1: Boolean?,
        p2: PNPermissionResponse?,
        p3: Throwable?
    ) {
        // No Op;
    }
}
