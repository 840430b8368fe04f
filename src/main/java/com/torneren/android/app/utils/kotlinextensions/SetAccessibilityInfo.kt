package com.torneren.android.app.utils.kotlinextensions

import android.view.View
import androidx.core.view.ViewCompat

/** Makes the view one element for accessibility services, announced as a heading when [isHeading]. */
fun View.setAccessibilityInfo(isHeading: Boolean) {
    importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
    ViewCompat.setAccessibilityHeading(this, isHeading)
}
