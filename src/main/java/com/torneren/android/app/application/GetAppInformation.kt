package com.torneren.android.app.application

/**
 * The app's name, version and build.
 */
interface GetAppInformation
