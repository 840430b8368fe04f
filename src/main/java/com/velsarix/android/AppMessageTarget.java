package com.velsarix.android;

/**
 * What a swipe container calls back into; declares no members (the message view's layout
 * callbacks extend it).
 */
public interface AppMessageTarget {
}
