package com.torneren.android.feature_gallery.ui

import androidx.lifecycle.ViewModel
import com.torneren.android.app.utils.CoroutineDispatcherProvider
import com.torneren.android.app.utils.content.GetContentMeta
import com.torneren.android.feature_gallery.domain.GalleryStore
import com.torneren.android.feature_gallery.presentation.IRecommendedGalleryChooser
import com.torneren.android.feature_gallery.presentation.ISlideShowCreator

/**
 * State of the gallery screen.
 */
class GalleryViewModel(
    private val recommendedGalleryChooser: IRecommendedGalleryChooser,
    private val slideShowCreator: ISlideShowCreator,
    private val galleryStore: GalleryStore,
    private val getContentMeta: GetContentMeta,
    private val dispatchers: CoroutineDispatcherProvider,
) : ViewModel()
