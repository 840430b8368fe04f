package com.torneren.android.app.ccpa.data.local

/**
 * The device's stored CCPA choices.
 */
interface CCPALocalDataSource
