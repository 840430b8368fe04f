package com.velsarix.android

import com.velsarix.android.enums.PNSettingsKey
import com.velsarix.android.extensions.JsonConfig
import com.velsarix.android.http.HttpClient
import com.velsarix.android.http.HttpMethod
import com.velsarix.android.http.HttpRequest
import com.velsarix.android.http.RequestBuilder
import com.velsarix.android.models.PNApplicationConfig
import java.net.URLEncoder

/**
 * Loads the application config from `GET <host>/config?sdk_key=<key>` and keeps it, stored under
 * `PNSettingsKey.APP_CONFIG`.
 */
internal class ApplicationConfigProvider(
    private val settings: PNSettingsManager,
    private val httpClient: HttpClient,
) {
    @Volatile private var config: PNApplicationConfig? = null

    /** The loaded config, else the one stored by an earlier start, else null. */
    fun getConfig(): PNApplicationConfig? = config ?: settings.getAppConfig()

    fun load(sdkKey: String, onLoaded: (PNApplicationConfig) -> Unit, onFailure: (Throwable) -> Unit) {
        val url = "${PushSDK.host}/config?sdk_key=${URLEncoder.encode(sdkKey, "UTF-8")}"
        httpClient.send(
            HttpRequest(RequestBuilder().setMethod(HttpMethod.GET, null).url(url)),
            onSuccess = { body, _, _ ->
                val loaded = try {
                    JsonConfig.json.decodeFromString(PNApplicationConfig.serializer(), body)
                } catch (exception: Exception) {
                    onFailure(exception)
                    return@send
                }
                // Stored re-encoded, so the settings manager reads back only fields it knows.
                settings.store.set(PNSettingsKey.APP_CONFIG.key, JsonConfig.json.encodeToString(PNApplicationConfig.serializer(), loaded))
                config = loaded
                onLoaded(loaded)
            },
            onFailure = onFailure,
        )
    }
}
