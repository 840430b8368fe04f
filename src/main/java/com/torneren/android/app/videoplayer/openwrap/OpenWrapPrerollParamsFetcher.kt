package com.torneren.android.app.videoplayer.openwrap

import android.content.Context

/**
 * Header-bidding parameters of video pre-rolls.
 */
class OpenWrapPrerollParamsFetcher(
    private val context: Context,
    private val getOpenWrapConfig: GetOpenWrapConfig,
)
