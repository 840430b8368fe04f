package com.torneren.android.app.deeplink.translation.data

/**
 * Remote side of link translation, over [DeeplinkApi].
 */
class DeeplinkRemoteDataSource(private val deeplinkApi: DeeplinkApi)
