package com.torneren.android.app.databinding

import android.view.View
import android.widget.TextView

/**
 * View binding of `layout_appbar.xml`.
 */
class LayoutAppbarBinding private constructor(val root: TextView) {
    companion object {
        /** Binds the layout's root [view]. */
        @JvmStatic
        fun bind(view: View): LayoutAppbarBinding = LayoutAppbarBinding(view as TextView)
    }
}
