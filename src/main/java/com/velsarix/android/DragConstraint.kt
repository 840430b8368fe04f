/*
 * Pairs a swipe direction with an integer constraint as an immutable value that compares by its
 * fields.
 */
package com.velsarix.android

internal data class DragConstraint(
  val direction: SwipeDirection,
  val constraint: Int,
)
