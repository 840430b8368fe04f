package com.velsarix.android;

/**
 * Declares no members; u_2 in appmessages implements it.
 */
public interface m0_2 {
}
