package com.torneren.android.app.utils

import android.widget.ImageView

private const val FADE_IN_MS = 300L

/**
 * Puts images into views.
 */
object ImageUtils {

    /** Shows the drawable [resId] in [view], fading it in when [fadeIn] is set. */
    fun setImage(view: ImageView, resId: Int, fadeIn: Boolean) {
        view.setImageResource(resId)
        if (fadeIn) {
            view.alpha = 0f
            view.animate().alpha(1f).setDuration(FADE_IN_MS)
        }
    }
}
