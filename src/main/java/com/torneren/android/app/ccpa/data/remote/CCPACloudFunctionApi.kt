package com.torneren.android.app.ccpa.data.remote

/**
 * The privacy cloud function's HTTP API (a Retrofit interface).
 */
interface CCPACloudFunctionApi
