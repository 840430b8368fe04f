package com.torneren.android.cream_api

/**
 * Video recommendations from the recommendation service.
 */
class CreamRemoteDataSource(
    private val creamService: CreamService,
)
