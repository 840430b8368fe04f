package com.torneren.android.app.application.permissions

/**
 * Decides whether a permission prompt may be shown now.
 */
interface PermissionRequestInterceptor
