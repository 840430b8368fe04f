package com.torneren.android.feature_widget.ui

/**
 * Creates the intents the home-screen widget opens.
 */
interface WidgetViewPendingIntentCreator
