package com.torneren.android.app.utils.location

import android.content.Context
import com.torneren.android.app.utils.CoroutineDispatcherProvider

/**
 * Location updates while the app follows the user.
 */
class FusedLocationApiHelper(
    private val context: Context,
    private val getLocationHelper: GetLocationHelper,
    private val zipGetter: IZipGetter,
    private val activeZipTracker: IActiveZipTracker,
    private val locationDisclaimerManager: ILocationDisclaimerManager,
    private val dispatchers: CoroutineDispatcherProvider,
)
