package com.torneren.android.feature_gallery.presentation

/**
 * Chooses the galleries recommended after one ends.
 */
interface IRecommendedGalleryChooser
