package com.torneren.android.app.deeplink.translation

import com.torneren.android.app.deeplink.translation.data.DeeplinkRemoteDataSource

/**
 * [DeeplinkRepository] backed by the remote link-translation source.
 */
class DeeplinkRepositoryImpl(private val remoteDataSource: DeeplinkRemoteDataSource) : DeeplinkRepository
