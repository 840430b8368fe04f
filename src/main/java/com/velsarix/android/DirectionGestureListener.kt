package com.velsarix.android

import android.view.GestureDetector
import android.view.MotionEvent

/**
 * # This records the direction the user is swiping
 *
 * ## Description
 * This keeps track of the user's swipe direction to determine whether or not that
 * swipe should dismiss the message, or if that swipe is considered a cancellation of a previous swipe.
 **/
internal class DirectionGestureListener(private val owner: SwipeDismissLayout) : GestureDetector.SimpleOnGestureListener() {
    override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        owner.lastDirection = when {
            // distanceY is the previous Y minus the current Y, so positive means the finger moved
            // up. Zero counts as DOWN.
            distanceY > 0f -> SwipeDirection.UP
            else -> SwipeDirection.DOWN
        }
        // Returning the default result leaves the event unconsumed.
        return super.onScroll(e1, e2, distanceX, distanceY)
    }
}
