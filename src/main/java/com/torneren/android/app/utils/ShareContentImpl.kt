package com.torneren.android.app.utils

import android.content.Context
import com.torneren.android.app.domain.ShareContent

/**
 * Shares through the system share sheet.
 */
class ShareContentImpl(
    private val context: Context,
    private val stationResourceResolver: StationResourceResolver,
) : ShareContent
