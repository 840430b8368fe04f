package com.torneren.android.app.domain

import android.content.SharedPreferences
import com.torneren.android.app.data.ApiModeStore
import com.torneren.android.app.data.GetApiState

/**
 * Switches the content API mode (testers).
 */
class SetApiMode(
    private val sharedPreferences: SharedPreferences,
    private val apiModeStore: ApiModeStore,
    private val getApiState: GetApiState,
)
