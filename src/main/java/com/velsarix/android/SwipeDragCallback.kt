package com.velsarix.android

import android.view.View
import androidx.core.view.ViewCompat
import androidx.customview.widget.ViewDragHelper
import com.velsarix.android.appmessages.AppMessageCallbackHolder
import com.velsarix.android.appmessages.DelayedDismissCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * # This is Velsarix's callback implementation of [ViewDragHelper.Callback]
 *
 * ## Description
 * This stores the current state of the swipe and the location where the views will rest
 * once the swipe has completed. This also adds constraints to the views to prevent that
 * swipe from exceeding its draggable bounds.
 * There's logic here for snapping the view back into its anchor point if the initial swipe
 * is canceled, or for placing it off-screen if the user swiped the message to dismiss it.
 **/
internal class SwipeDragCallback(private val owner: SwipeDismissLayout) : ViewDragHelper.Callback() {

    /** stores the current Y position of the message */
    var currentTop = 0f

    /**
     * Horizontal movement is locked to the child's current left, or 0 with no draggable child.
     */
    override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int = owner.draggableChild?.left ?: 0

    override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
        var newTop = top
        // The requested top is recorded before clamping, and onViewReleased compares it against
        // the anchor.
        currentTop = top.toFloat()

        // Here, we check our direction constraints and stop dragging when we hit that boundary
        owner.directionConstraint?.let { directionConstraint ->
            if (directionConstraint.direction == SwipeDirection.UP && newTop < directionConstraint.constraint) {
                // The top edge may not rise above the constraint.
                newTop = directionConstraint.constraint
            }
            if (directionConstraint.direction == SwipeDirection.DOWN && (newTop + child.height) > directionConstraint.constraint) {
                // The bottom edge may not pass the constraint. With constraint 800 and height 200,
                // top is capped at 600.
                newTop =  directionConstraint.constraint - child.height
            }
        }

        return newTop
    }

    @Suppress("JoinDeclarationAndAssignment")
    override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
        var finalY: Float
        // Without a dismissing swipe the message settles back at its anchor.
        finalY = owner.anchorY

        if (!owner.dismissed) {
            // Swipe up dismisses only when upward drag isn't constrained, and either the top
            // passed half the anchor or the upward speed (yvel is negative going up) exceeds
            // dismissVelocity. With anchor 400, a top below 200 dismisses.
            if (owner.lastDirection == SwipeDirection.UP && owner.directionConstraint?.direction != SwipeDirection.UP && (currentTop < (owner.anchorY.toInt() / 2) || -yvel > owner.dismissVelocity)) {
                // One full child height above zero places the message entirely off the top edge.
                finalY = -releasedChild.height.toFloat()
                owner.dismissed = true
            }
            else if (owner.lastDirection == SwipeDirection.DOWN && owner.directionConstraint?.direction != SwipeDirection.DOWN && (currentTop > (owner.anchorY.toInt() * 2) || yvel > owner.dismissVelocity)) {
                // Twice the layout height is past the bottom edge for any child no taller than the
                // layout.
                finalY = (owner.height * 2).toFloat()
                owner.dismissed = true
            }
        }

        // Sets our final resting position for the message in SwipeDismissLayout
        if (owner.dragHelper.settleCapturedViewAt(releasedChild.left, finalY.toInt())) {
            ViewCompat.postInvalidateOnAnimation(owner)
            // If the message was swiped away, launch its delayed dismissal on the main thread
            if (owner.dismissed) {
                owner.callbacks?.let { callbacks ->
                    (callbacks as AppMessageCallbackHolder).let {
                        val scope = CoroutineScope(Dispatchers.Main)
                        scope.launch(
                                block = DelayedDismissCoroutine(it.callback, null)
                        )
                    }
                }
            }
        }
    }

    /**
     * Only the draggable child can be captured, so other children never move.
     */
    override fun tryCaptureView(child: View, pointerId: Int) = child == owner.draggableChild
}
