package com.velsarix.android;

/**
 * Declares no members.
 */
public interface i0_2 {
}
