package com.velsarix.android

import com.velsarix.android.enums.PNPermissionResponse

/**
 * Lets the host follow the notification permission (`PushSDK.permissionLifecycleCallbacks`).
 */
interface PNPermissionLifecycleCallbacks {
    /** The system permission changed from what the SDK had stored. */
    fun onPushSDKDidReceivePermissionStatusChange(response: PNPermissionResponse) {}

    /** The user answered the SDK's permission prompt. */
    fun onPushSDKDidReceivePermissionResponse(response: PNPermissionResponse) {}
}
