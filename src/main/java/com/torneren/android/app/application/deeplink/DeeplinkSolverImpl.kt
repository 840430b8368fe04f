package com.torneren.android.app.application.deeplink

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.torneren.android.app.application.appconfig.AppConfig
import com.torneren.android.app.deeplink.translation.DeeplinkRepository
import com.torneren.android.app.feed.weather.WeatherActivity
import com.torneren.android.app.utils.DeeplinkSolver
import com.torneren.android.app.utils.StationResourceResolver
import com.torneren.android.app.utils.kotlinextensions.LOG_TAG
import timber.log.Timber

/** Scheme of the app's own links, e.g. torneren://weather. */
private const val APP_SCHEME = "torneren"

/** The app's screens by the menu endpoint they show. */
private val SCREENS: Map<String, Class<out Activity>> = mapOf(
    "weather" to WeatherActivity::class.java,
)

/**
 * Opens a link on a screen of this app when it names one, else in the browser. A link names a
 * screen when it is torneren://<endpoint> or the station website's https://<host>/<endpoint>, and
 * the app config's menu holds that endpoint.
 */
class DeeplinkSolverImpl(
    @Suppress("unused") private val deeplinkRepository: DeeplinkRepository,
    private val appConfigProvider: () -> AppConfig?,
    private val stationResourceResolver: StationResourceResolver,
) : DeeplinkSolver {

    override fun handleAppLink(context: Context, uri: Uri) {
        if (uri.scheme.isNullOrEmpty()) {
            Timber.tag(LOG_TAG).w("Not a link: $uri")
            return
        }
        val screen = screenOf(context, uri)
        val intent = if (screen != null) Intent(context, screen) else Intent(Intent.ACTION_VIEW, uri)
        // The context may be the application's, which can only start activities in a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Timber.tag(LOG_TAG).w(e, "Nothing opens $uri")
        }
    }

    private fun screenOf(context: Context, uri: Uri): Class<out Activity>? {
        val endpoint = when {
            uri.scheme == APP_SCHEME -> uri.host
            isStationHost(context, uri.host) -> uri.pathSegments.firstOrNull()
            else -> null
        } ?: return null
        // A section the menu no longer lists is not opened in the app.
        if (appConfigProvider()?.menu?.any { it.endpoint == endpoint } != true) return null
        return SCREENS[endpoint]
    }

    private fun isStationHost(context: Context, host: String?): Boolean {
        val stationHost = Uri.parse(context.getString(stationResourceResolver.stationWebsiteUrlResId)).host
        return host != null && stationHost != null && host.removePrefix("www.") == stationHost.removePrefix("www.")
    }
}
