package com.torneren.android.app.support.events

/** The user agreed to the location disclaimer. */
class LocationDisclaimerAgreedEvent
