/*
 * Animates an in-app message view in and out with the view's ViewPropertyAnimator, driven by the
 * enter and exit configs of the behavior. For an Enabled config, every listed AnimationType is
 * chained onto one animator, so several types run together as one animation with the config's
 * duration and an accelerate-decelerate curve. Enter first places the view at an offset start
 * state and then animates it back to its resting values. Exit animates from the current state to a
 * faded, scaled or offscreen target. When the behavior or config is null or not Enabled, the
 * callback runs at once with no animation.
 */
package com.velsarix.android.appmessages

import android.content.Context
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import com.velsarix.android.PNHelpers
import com.velsarix.android.enums.AnimationType
import com.velsarix.android.models.PNAnimationConfig
import com.velsarix.android.models.PNDisplayAnimationBehavior

class DisplayAnimator(private val behavior: PNDisplayAnimationBehavior?, context: Context) : MessageAnimator {

    /**
     * Read once at construction; slides move the view a full screen height or width, e.g. on a
     * 1920 px tall screen a SLIDE_UP exit ends at translationY -1920.
     */
    private val screenBounds = PNHelpers.getScreenBounds(context)

    override fun animateExit(view: View, callback: (() -> Unit)?) {
        when (val config = behavior?.exit) {
            is PNAnimationConfig.Enabled -> {
                val animations = config.animations
                // Each chained call on the animator adds one target property, so all listed types
                // play at the same time.
                var viewPropertyAnimator = view.animate()
                animations.forEach {
                    when (it) {
                        AnimationType.FADE -> {
                            viewPropertyAnimator = viewPropertyAnimator.alpha(0F)
                        }
                        AnimationType.ZOOM_IN -> {
                            // Exit zooms differ in their target: ZOOM_IN grows to twice the size,
                            // ZOOM_OUT shrinks to nothing.
                            viewPropertyAnimator = viewPropertyAnimator.scaleX(2F)
                                .scaleY(2F)
                        }
                        AnimationType.ZOOM_OUT -> {
                            viewPropertyAnimator = viewPropertyAnimator.scaleX(0F)
                                .scaleY(0F)
                        }
                        AnimationType.SLIDE_UP -> {
                            // Slide names give the direction of motion, so SLIDE_UP moves to a
                            // negative Y and SLIDE_LEFT to a negative X.
                            viewPropertyAnimator = viewPropertyAnimator.translationY(-screenBounds.height().toFloat())
                        }
                        AnimationType.SLIDE_DOWN -> {
                            viewPropertyAnimator = viewPropertyAnimator.translationY(screenBounds.height().toFloat())
                        }
                        AnimationType.SLIDE_RIGHT -> {
                            viewPropertyAnimator = viewPropertyAnimator.translationX(screenBounds.width().toFloat())
                        }
                        AnimationType.SLIDE_LEFT -> {
                            viewPropertyAnimator = viewPropertyAnimator.translationX(-screenBounds.width().toFloat())
                        }
                    }
                }
                viewPropertyAnimator.duration = config.durationMillis
                viewPropertyAnimator.interpolator = AccelerateDecelerateInterpolator()
                // The callback waits until the animation ends; ViewPropertyAnimator skips an end
                // action when the animation is canceled.
                viewPropertyAnimator.withEndAction {
                    runExitCallback(callback)
                }
                viewPropertyAnimator.start()
            }
            else -> {
                // The view keeps its current properties and the callback runs synchronously.
                callback?.invoke()
            }
        }
    }

    override fun animateEnter(view: View, callback: (() -> Unit)?) {
        when (val config = behavior?.enter) {
            is PNAnimationConfig.Enabled -> {
                val animations = config.animations
                // must set initial properties before set the animation's end part.
                animations.forEach {
                    when (it) {
                        // Start values mirror the exits' motion: an entering SLIDE_UP begins one
                        // screen below and rises, ZOOM_IN starts at 0.2 and grows to 1, ZOOM_OUT
                        // starts at 1.5 and shrinks to 1. If the list holds two types on the same
                        // axis, the later start value wins.
                        AnimationType.FADE -> view.alpha = 0F
                        AnimationType.ZOOM_IN -> {
                            view.scaleX = 0.2F
                            view.scaleY = 0.2F
                        }
                        AnimationType.ZOOM_OUT -> {
                            view.scaleX = 1.5F
                            view.scaleY = 1.5F
                        }
                        AnimationType.SLIDE_UP -> view.translationY = screenBounds.height().toFloat()
                        AnimationType.SLIDE_DOWN -> view.translationY = -screenBounds.height().toFloat()
                        AnimationType.SLIDE_RIGHT -> view.translationX = -screenBounds.width().toFloat()
                        AnimationType.SLIDE_LEFT -> view.translationX = screenBounds.width().toFloat()
                    }
                }
                // This second pass sets the resting targets, which are shared per property: scale
                // 1 for both zooms and translation 0 for both slides.
                var viewPropertyAnimator = view.animate()
                // then, set the animations' end part, and it'll implicitly setup animators to achieve the goal.
                animations.forEach {
                    when (it) {
                        AnimationType.FADE -> {
                            viewPropertyAnimator = viewPropertyAnimator.alpha(1F)
                        }
                        AnimationType.ZOOM_IN, AnimationType.ZOOM_OUT -> {
                            viewPropertyAnimator = viewPropertyAnimator.scaleX(1F)
                                .scaleY(1F)
                        }
                        AnimationType.SLIDE_UP, AnimationType.SLIDE_DOWN -> {
                            viewPropertyAnimator = viewPropertyAnimator.translationY(0F)
                        }
                        AnimationType.SLIDE_RIGHT, AnimationType.SLIDE_LEFT -> {
                            viewPropertyAnimator = viewPropertyAnimator.translationX(0F)
                        }
                    }
                }
                viewPropertyAnimator.duration = config.durationMillis
                viewPropertyAnimator.interpolator = AccelerateDecelerateInterpolator()
                viewPropertyAnimator.withEndAction {
                    runEnterCallback(callback)
                }
                viewPropertyAnimator.start()
            }
            else -> {
                // Without an Enabled enter config the view appears at once with whatever alpha,
                // scale and translation it already has.
                callback?.invoke()
            }
        }
    }

    /**
     * Helpers that run the callbacks after an animation ends; they only invoke the callback if it
     * is not null.
     */
    companion object {
        fun runExitCallback(callback: (() -> Unit)?) {
            callback?.invoke()
        }

        fun runEnterCallback(callback: (() -> Unit)?) {
            callback?.invoke()
        }
    }
}
