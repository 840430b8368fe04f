package com.velsarix.android

import com.velsarix.android.enums.PNPermissionResponse

/**
 * Turns a prompt result (null when dismissed) into the caller's [PermissionCallback] answer.
 */
internal class PermissionResponseHandler(private val callback: PermissionCallback) : (Boolean?) -> Unit {
    override fun invoke(isGranted: Boolean?) = when (isGranted) {
        true -> callback(true, PNPermissionResponse.GRANTED)
        false -> callback(false, PNPermissionResponse.DENIED)
        null -> callback(false, PNPermissionResponse.DISMISSED)
    }
}
