package com.torneren.android.app.application

import android.content.Context

/**
 * Reads the app's package info.
 */
class GetAppInformationImpl(
    private val context: Context,
) : GetAppInformation
