package com.torneren.android.app.ccpa.data.remote

/**
 * The privacy cloud function as a data source.
 */
class CCPARemoteDataSource(private val api: CCPACloudFunctionApi)
