package com.torneren.android.app.application.permissions

/**
 * Permission prompts already shown (implemented by SharedPrefsUtils).
 */
interface PermissionInfoDataStore
