package com.torneren.android.feature_widget.domain

/**
 * Refreshes the widget data.
 */
class WidgetDataUpdater(
    private val widgetRepository: WidgetRepository,
)
