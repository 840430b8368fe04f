package com.velsarix.android

/**
 * Hands the permission activity's result (null when dismissed) to the manager.
 */
internal class PermissionCallbacks(private val manager: NotificationPermissionManager) : (Boolean?) -> Unit {
    override fun invoke(isGranted: Boolean?) = manager.handlePermissionResult(isGranted)
}
