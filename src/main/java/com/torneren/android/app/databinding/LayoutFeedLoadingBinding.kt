/*
 * Wraps an already inflated loading layout, such as the one included in the weather screen, and
 * finds its progress bar and two error texts.
 */
package com.torneren.android.app.databinding

import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.torneren.android.app.R

/**
 * View binding of `layout_feed_loading.xml`.
 */
class LayoutFeedLoadingBinding private constructor(
    val root: FrameLayout,
    val loadingView: ProgressBar,
    val errorContainer: TextView,
    val errorTimeoutContainer: TextView,
) {
    /**
     * Each lookup throws if its id is missing, and the cast throws unless the root is a
     * FrameLayout.
     */
    companion object {
        /** Binds the layout's root [view] and finds its views. */
        @JvmStatic
        fun bind(view: View): LayoutFeedLoadingBinding = LayoutFeedLoadingBinding(
            view as FrameLayout,
            ViewCompat.requireViewById(view, R.id.loading_view),
            ViewCompat.requireViewById(view, R.id.error_container),
            ViewCompat.requireViewById(view, R.id.error_timeout_container),
        )
    }
}
