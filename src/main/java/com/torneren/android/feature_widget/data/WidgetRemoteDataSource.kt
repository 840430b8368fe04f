package com.torneren.android.feature_widget.data

/**
 * Home-screen widget data from the content API.
 */
interface WidgetRemoteDataSource
