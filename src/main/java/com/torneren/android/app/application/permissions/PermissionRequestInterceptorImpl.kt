package com.torneren.android.app.application.permissions

import android.content.Context

/**
 * Permission prompt gate.
 */
class PermissionRequestInterceptorImpl(
    private val context: Context,
    private val permissionInfoDataStore: PermissionInfoDataStore,
) : PermissionRequestInterceptor
