package com.torneren.android.app.utils

import com.torneren.android.app.application.appconfig.AppConfig

/**
 * Looks entries up in the app config's menu.
 */
object MenuItemFinder {

    /** The first entry of [menu] for the feed [endpoint], or null. */
    fun getMenuItemWithMatchingEndpoint(menu: List<AppConfig.MenuItem>?, endpoint: String): AppConfig.MenuItem? =
        menu?.firstOrNull { it.endpoint == endpoint }
}
