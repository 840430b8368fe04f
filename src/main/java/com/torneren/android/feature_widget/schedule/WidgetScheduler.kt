package com.torneren.android.feature_widget.schedule

/**
 * Schedules the widget refresh work [workName].
 */
class WidgetScheduler(
    private val workName: String,
)
