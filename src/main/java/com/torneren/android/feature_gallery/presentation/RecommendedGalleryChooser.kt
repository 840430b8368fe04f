package com.torneren.android.feature_gallery.presentation

import com.torneren.android.feature_gallery.domain.GalleryStore

/**
 * Recommends galleries not seen yet.
 */
class RecommendedGalleryChooser(
    private val galleryStore: GalleryStore,
) : IRecommendedGalleryChooser
