package com.torneren.android.app.support

/**
 * Refreshes downloaded images after [refreshIntervalMs].
 */
class DynamicImagesManager(
    private val refreshIntervalMs: Long,
    private val imageBuster: FrescoCachedImageBuster,
) : IDynamicResourcesManager
