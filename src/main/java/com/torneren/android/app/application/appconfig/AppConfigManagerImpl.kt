/*
 * Keeps the config in memory. The first read loads the local copy through the repo and caches it,
 * and each refresh swaps in a fetched config from a background coroutine.
 */
package com.torneren.android.app.application.appconfig

import com.torneren.android.app.support.events.AppConfigUpdatedEvent
import com.torneren.android.app.support.events.postEvent
import com.torneren.android.app.utils.CoroutineDispatcherProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Holds the current app config; a refresh that brings a new config posts [AppConfigUpdatedEvent].
 */
class AppConfigManagerImpl(
    private val appConfigRepo: AppConfigRepo,
    private val dispatchers: CoroutineDispatcherProvider,
) : AppConfigManager {

    /**
     * Supervisor job: a refresh that throws does not cancel the scope for later refreshes.
     */
    private val scope = CoroutineScope(SupervisorJob() + dispatchers.bg)

    @Volatile
    private var current: AppConfig? = null

    /**
     * A null local config is not cached, so the next read asks the repo again.
     */
    override val appConfig: AppConfig?
        get() = current ?: appConfigRepo.getLocalAppConfig().also { current = it }

    override suspend fun getAppConfig(): AppConfig? = withContext(dispatchers.bg) { appConfig }

    override fun refreshAppConfig() {
        scope.launch {
            val fresh = appConfigRepo.fetchRemoteAppConfig() ?: return@launch
            current = fresh
            postEvent(AppConfigUpdatedEvent())
        }
    }
}
