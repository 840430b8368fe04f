package com.torneren.android.app.support

/**
 * Drops cached copies of refreshed images.
 */
class FrescoCachedImageBuster
