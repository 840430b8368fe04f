package com.velsarix.android.session

/** Keys of the session stores' saved values. */
internal object SessionKeys {
    /** Impression times per campaign (app message id), pruned to the frequency-cap window. */
    const val DISPLAY_TIMESTAMPS = "am_display_timestamps"
    const val DISPLAY_COUNTS = "am_display_counts"
    const val LAST_SEEN = "am_last_seen"
    const val CONDITION_ATTRIBUTES = "am_condition_attributes"
}
