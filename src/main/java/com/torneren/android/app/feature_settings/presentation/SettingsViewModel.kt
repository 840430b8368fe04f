package com.torneren.android.app.feature_settings.presentation

import androidx.lifecycle.ViewModel
import com.torneren.android.app.application.GetAppInformation
import com.torneren.android.app.data.ApiModeStore
import com.torneren.android.app.domain.SetApiMode
import com.torneren.android.app.feature_settings.domain.GetBugReportEmailInfo
import com.torneren.android.app.feature_settings.domain.GetSendTipsEmailInfo
import com.torneren.android.app.feature_settings.domain.GetSettingsScreenConfig
import com.torneren.android.app.utils.CoroutineDispatcherProvider
import com.torneren.android.feature_article_details.domain.SetAutoplayVideos

/**
 * State of the settings screen.
 */
class SettingsViewModel(
    private val coroutineDispatcherProvider: CoroutineDispatcherProvider,
    private val apiModeStore: ApiModeStore,
    private val setApiMode: SetApiMode,
    private val getSettingsScreenConfig: GetSettingsScreenConfig,
    private val getBugReportEmailInfo: GetBugReportEmailInfo,
    private val getSendTipsEmailInfo: GetSendTipsEmailInfo,
    private val setAutoplayVideos: SetAutoplayVideos,
    private val getAppInformation: GetAppInformation,
) : ViewModel()
