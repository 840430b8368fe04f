package com.torneren.android.feature_location_disclaimer.presentation

import androidx.lifecycle.ViewModel
import com.torneren.android.app.utils.CoroutineDispatcherProvider
import com.torneren.android.app.utils.location.IActiveZipTracker
import com.torneren.android.app.utils.location.ILocationDisclaimerManager
import com.torneren.android.feature_location_disclaimer.domain.CheckLocationPermissions
import com.torneren.android.feature_location_disclaimer.domain.GetLocationDisclaimerInfo

/**
 * State of the location disclaimer screen.
 */
class LocationDisclaimerViewModel(
    private val checkLocationPermissions: CheckLocationPermissions,
    private val getLocationDisclaimerInfo: GetLocationDisclaimerInfo,
    private val locationDisclaimerManager: ILocationDisclaimerManager,
    private val activeZipTracker: IActiveZipTracker,
    private val dispatchers: CoroutineDispatcherProvider,
) : ViewModel()
