package com.torneren.android.feature_widget.data

/**
 * Home-screen widget data kept on the device (implemented by SharedPrefsUtils).
 */
interface WidgetDataStore
