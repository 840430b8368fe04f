package com.torneren.android.app.feed.views.utilitymap.marker

import android.content.Context
import com.torneren.android.app.utils.HTVMapsInitializer

/**
 * Bitmaps of the map markers.
 */
class MapMarkerBitmapStore(
    private val context: Context,
    private val htvMapsInitializer: HTVMapsInitializer,
)
