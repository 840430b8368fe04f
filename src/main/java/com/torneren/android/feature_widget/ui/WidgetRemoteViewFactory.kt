package com.torneren.android.feature_widget.ui

/**
 * Builds the widget's remote views.
 */
class WidgetRemoteViewFactory
