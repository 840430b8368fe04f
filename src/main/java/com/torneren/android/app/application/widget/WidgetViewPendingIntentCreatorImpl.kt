package com.torneren.android.app.application.widget

import com.torneren.android.feature_widget.ui.WidgetViewPendingIntentCreator

/**
 * Intents of the widget's views.
 */
class WidgetViewPendingIntentCreatorImpl : WidgetViewPendingIntentCreator
