package com.torneren.android.app.support

/**
 * Images the app downloads and refreshes at run time.
 */
interface IDynamicResourcesManager
