package com.torneren.android.feature_gallery.presentation

import com.torneren.android.app.utils.ResourceProvider

/**
 * Builds slide shows.
 */
class SlideShowCreator(
    private val resourceProvider: ResourceProvider,
) : ISlideShowCreator
