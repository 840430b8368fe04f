package com.torneren.android.feature_widget.ui

import android.appwidget.AppWidgetManager
import android.content.Context

/**
 * Redraws the home-screen widgets.
 */
class WidgetUIUpdater(
    private val context: Context,
    private val appWidgetManager: AppWidgetManager,
    private val widgetViewPendingIntentCreator: WidgetViewPendingIntentCreator,
)
