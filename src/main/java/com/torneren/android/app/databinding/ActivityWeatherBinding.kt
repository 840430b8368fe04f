/*
 * Inflates the weather screen's layout and collects its views; the included app bar and loading
 * views come wrapped in their own bindings.
 */
package com.torneren.android.app.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.torneren.android.app.R

/**
 * View binding of `activity_weather.xml`.
 */
class ActivityWeatherBinding private constructor(
    val root: FrameLayout,
    val appbar: LayoutAppbarBinding,
    val weatherDetailBg: ImageView,
    val weatherFeedRecycler: RecyclerView,
    val loadingContainer: LayoutFeedLoadingBinding,
) {
    companion object {
        /** Inflates the layout and finds its views. */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityWeatherBinding {
            // Inflated without a parent, so the caller must attach root; a root other than
            // FrameLayout makes the cast throw.
            val root = inflater.inflate(R.layout.activity_weather, null, false) as FrameLayout
            // requireViewById throws when an id is absent, so a layout missing one of these views
            // fails here.
            return ActivityWeatherBinding(
                root,
                LayoutAppbarBinding.bind(ViewCompat.requireViewById<View>(root, R.id.appbar)),
                ViewCompat.requireViewById(root, R.id.weather_detail_bg),
                ViewCompat.requireViewById(root, R.id.weather_feed_recycler),
                LayoutFeedLoadingBinding.bind(ViewCompat.requireViewById<View>(root, R.id.loading_container)),
            )
        }
    }
}
