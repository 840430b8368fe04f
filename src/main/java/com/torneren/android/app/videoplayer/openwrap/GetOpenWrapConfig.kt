package com.torneren.android.app.videoplayer.openwrap

import com.torneren.android.app.application.appconfig.AppConfigManager

/**
 * Header-bidding setup of video pre-rolls.
 */
class GetOpenWrapConfig(
    private val appConfigManager: AppConfigManager,
)
