/*
 * Inflates the sunset screen's layout and keeps typed references to its root and its OK button.
 */
package com.torneren.android.app.feature_sunset.databinding

import android.view.LayoutInflater
import android.widget.Button
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import com.torneren.android.app.feature_sunset.R

/**
 * View binding of `activity_sunset.xml`.
 */
class ActivitySunsetBinding private constructor(val root: FrameLayout, val okSunsetBtn: Button) {
    companion object {
        /** Inflates the layout and finds its views. */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivitySunsetBinding {
            // No parent is given, so the root's layout params stay unresolved until it is set as
            // the content view; a root other than a FrameLayout fails this cast.
            val root = inflater.inflate(R.layout.activity_sunset, null, false) as FrameLayout
            // Throws if the layout has no view with this id, so a renamed id fails here rather
            // than later.
            return ActivitySunsetBinding(root, ViewCompat.requireViewById(root, R.id.ok_sunset_btn))
        }
    }
}
