package com.torneren.android.app.videoplayer

import android.content.Context
import com.torneren.android.app.ads_analytics.AmazonSlotProvider

/**
 * Second-bidder parameters of video pre-rolls.
 */
class AmazonPrerollParamsFetcher(
    private val context: Context,
    private val amazonSlotProvider: AmazonSlotProvider,
)
