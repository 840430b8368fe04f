package com.velsarix.android

import com.velsarix.android.enums.PNPermissionResponse

/**
 * Answer to a notification-permission request: whether it is granted, and how the user responded.
 */
typealias PermissionCallback = (isGranted: Boolean, response: PNPermissionResponse) -> Unit
