package com.torneren.android.feature_gallery.domain

/**
 * Gallery state kept on the device (implemented by SharedPrefsUtils).
 */
interface GalleryStore
