package com.torneren.android.app.ccpa

import com.torneren.android.app.ccpa.data.local.CCPALocalDataSource
import com.torneren.android.app.ccpa.data.remote.CCPARemoteDataSource
import com.torneren.android.app.utils.CoroutineDispatcherProvider

/**
 * [CCPARepository] over the privacy cloud function and the device's stored choices.
 */
class CCPARepositoryImpl(
    private val remoteDataSource: CCPARemoteDataSource,
    private val localDataSource: CCPALocalDataSource,
    private val dispatchers: CoroutineDispatcherProvider,
) : CCPARepository
