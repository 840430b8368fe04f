package com.torneren.android.feature_gallery.presentation

/**
 * Builds a slide show from a gallery.
 */
interface ISlideShowCreator
