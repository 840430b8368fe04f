package com.torneren.android.app.data.network

import com.google.gson.JsonParseException
import com.hearst.magnumapi.network.ApiService
import com.hearst.magnumapi.network.gson.AppGson
import com.hearst.magnumapi.network.model.data.Feed
import com.torneren.android.app.application.appconfig.AppConfig
import com.torneren.android.app.application.appconfig.sources.AppConfigRemoteSource
import com.torneren.android.app.domain.ContentRepository
import com.torneren.android.app.utils.kotlinextensions.LOG_TAG
import com.torneren.android.feature_author_details.domain.AuthorRepository
import com.torneren.android.feature_closings.domain.ClosingsRepository
import com.torneren.android.feature_search.domain.SearchRepository
import com.torneren.android.feature_widget.data.WidgetRemoteDataSource
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import timber.log.Timber
import java.io.IOException

/**
 * The app's one gateway to the content API: the repositories of the features and the remote
 * source of the app config.
 */
class Api private constructor() : KoinComponent, ContentRepository, AppConfigRemoteSource, AuthorRepository,
    ClosingsRepository, SearchRepository, WidgetRemoteDataSource {

    // Looked up on each call, so the instance always talks through the running DI graph's client
    private val apiService: ApiService
        get() = get()

    override suspend fun getFeed(feedType: String): Feed = apiService.getFeed(feedType)

    override suspend fun fetchAppConfig(): AppConfig? =
        try {
            AppGson.CUSTOM.fromJson(apiService.getAppConfigJson(), AppConfig::class.java)
        } catch (e: IOException) {
            Timber.tag(LOG_TAG).w(e, "app config not fetched")
            null
        } catch (e: JsonParseException) {
            Timber.tag(LOG_TAG).w(e, "app config unreadable")
            null
        }

    companion object {
        private val api by lazy { Api() }

        /** The process's one instance. */
        @JvmStatic
        fun getInstance(): Api = api
    }
}
