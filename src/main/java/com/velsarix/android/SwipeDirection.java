/*
 * Names the two vertical directions a swipe can move in.
 */
package com.velsarix.android;

public enum SwipeDirection {
    UP,
    DOWN
}
