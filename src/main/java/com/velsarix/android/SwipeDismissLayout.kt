package com.velsarix.android

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import androidx.core.view.ViewCompat
import androidx.customview.widget.ViewDragHelper
import com.velsarix.android.enums.PNAppMessagePosition

/**
 * # This adds swipe-off-screen capabilities to a View
 *
 * ## Description
 * This uses [ViewDragHelper] to handle the touch events on the message. We can rest the message view
 * back in its anchor point if the swipe is canceled, or move it off-screen when it's swiped away.
 **/
internal class SwipeDismissLayout(context: Context, private val dragEnabled: Boolean) : RelativeLayout(context) {
    /** Tracks the user's last swipe direction */
    var lastDirection: SwipeDirection? = null

    /** Stores our direction constraint that restricts the message from sliding beyond a certain point on either the Y-axis */
    var directionConstraint: DragConstraint? = null

    /** The message view that can be dragged */
    var draggableChild: View? = null
        set(value) {
            field = value
            // Sets the anchor point to the message's initial Y position. This is so we can snap the message back to here if it's not dismissed by the user.
            value?.let {
                // Before first layout the child's y may be 0, which onLayout later corrects.
                anchorY = it.y
            }
        }

    /** The anchor point is the initial Y position of the message and where it will snap back to if the swipe isn't dismissed */
    var anchorY = 0f

    /** Saves the [GestureDetector] for swipe direction detections */
    private lateinit var gestureDetector: GestureDetector

    /** Drags the message view and settles it into place */
    internal lateinit var dragHelper: ViewDragHelper

    /** Saves a reference to any callbacks set for the message */
    var callbacks: AppMessageTarget? = null

    /** Indicates if the user had dismissed the message using a swipe */
    internal var dismissed = false

    /** The screen position of the message */
    var position: PNAppMessagePosition = PNAppMessagePosition.CENTER

    /** Y-axis release velocity above which a swipe dismisses the message */
    internal val dismissVelocity = PNHelpers.dpToPx(2000)

    /** This is for detecting a change to our screen orientation */
    private var orientation: Int = Resources.getSystem().configuration.orientation

    /** Sets up the dragging and gesture components */
    init {
        // Many ViewGroups clip their children to prevent overdraw, but clipping is set to true by default. This disables that
        clipChildren = false
        // Both lateinit helpers are set here, before any touch event or computeScroll can read
        // them.
        setupDragHelper()
        setupGestureDetector()
    }

    /**
     * Creates and stores an instance of [ViewDragHelper] that implements [SwipeDragCallback]
     */
    private fun setupDragHelper() {
        // A sensitivity of 1f keeps the normal touch slop for detecting a drag.
        dragHelper = ViewDragHelper.create(this, 1f,
                SwipeDragCallback(this)
        )
    }

    /**
     * Creates a [GestureDetector] that implements [DirectionGestureListener]
     */
    private fun setupGestureDetector() {
        gestureDetector = GestureDetector(context,
                DirectionGestureListener(this)
        )
    }

    /**
     * Continues settling the dragged view toward its final position
     */
    override fun computeScroll() {
        super.computeScroll()
        // With dragging disabled the helper never gets touches, so there is nothing to settle.
        if (dragEnabled) {
            // continueSettling returns true while the view is still moving. Invalidating schedules
            // another computeScroll on the next frame.
            if (dragHelper.continueSettling(true)) {
                ViewCompat.postInvalidateOnAnimation(this)
            }
        }
    }

    /**
     * Update the orientation if it toggles
     *
     * @param newConfig The new device configuration.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)

        // A null configuration leaves the stored orientation unchanged.
        val nonNullConfig =  newConfig ?: return

        val newOrientation = nonNullConfig.orientation
        // The stored value only changes when the orientation actually differs.
        if (newOrientation != orientation) {
            orientation = newOrientation
        }
    }

    /**
     * This feeds our touch events to the gesture detector and the drag helper. Once the message
     * has been dismissed, every touch event is intercepted.
     *
     * @return if the event is being intercepted or not
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        // Returning true sends all later touches to this layout instead of the children.
        if (dismissed) {
            // Keep touches away from the children once the message is dismissed
            return true
        }

        if (dragEnabled) {
            // The gesture detector runs first so lastDirection is current before the drag helper
            // releases the view and reads it.
            gestureDetector.onTouchEvent(event)
            // Feed the touch event to the drag helper
            dragHelper.processTouchEvent(event)
        }
        // While not dismissed, events are observed but never intercepted, so the children still
        // receive them.
        return false
    }

    /**
     *  When the message is laid out, we set its initial Y position as our "anchor point"
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        val child = this.draggableChild ?: return
        // Layout can move the child after draggableChild was assigned, so the anchor follows its
        // laid-out position.
        if (anchorY != child.y) {
            anchorY = child.y
        }
    }
}
