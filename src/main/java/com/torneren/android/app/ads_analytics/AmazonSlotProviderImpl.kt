package com.torneren.android.app.ads_analytics

import android.content.Context

/**
 * [AmazonSlotProvider] of this device.
 */
class AmazonSlotProviderImpl(private val context: Context) : AmazonSlotProvider
