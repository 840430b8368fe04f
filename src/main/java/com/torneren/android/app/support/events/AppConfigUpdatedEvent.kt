package com.torneren.android.app.support.events

/** A new app config arrived from the content API. */
class AppConfigUpdatedEvent
