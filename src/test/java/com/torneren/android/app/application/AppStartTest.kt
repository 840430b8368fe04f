/*
 * Robolectric tests of the app's start. The manifest application sets up logging, push, Firebase
 * and Koin, and the splash launcher picks the next screen from the app config. serveConfig, which
 * other tests share, swaps that config by serving JSON from a local server and waiting until
 * AppConfigManager holds a new config object.
 */
package com.torneren.android.app.application

import android.widget.FrameLayout
import androidx.core.content.pm.PackageInfoCompat
import com.torneren.android.app.application.appconfig.AppConfigManager
import com.torneren.android.app.customview.appbar.nowcast.INowcastViewsManager
import com.torneren.android.app.feature_sunset.SunsetActivity
import com.torneren.android.app.feed.weather.WeatherActivity
import com.torneren.android.feature_splash.SplashActivity
import com.google.firebase.installations.FirebaseInstallations
import com.velsarix.android.PushSDK
import mockwebserver3.Dispatcher
import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
import mockwebserver3.RecordedRequest
import okhttp3.Headers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.context.GlobalContext
import org.koin.core.parameter.parametersOf
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import timber.log.Timber

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    /** The manifest's application starts everything, and every DI definition resolves. */
    @OptIn(KoinInternalApi::class)
    @Test
    fun startResolvesEveryDefinition() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is Application)
        assertTrue(Timber.treeCount > 0)
        assertNotNull(PushSDK.notificationOpenedCallback)
        // FirebaseInstallations.getInstance needs a default FirebaseApp, so this passes only if
        // the start initialised Firebase.
        assertNotNull(FirebaseInstallations.getInstance()) // offline options + the manifest's registrars

        val koin = GlobalContext.get()
        // Several registry keys can point at one definition, for example one bound to extra types,
        // so distinct keeps one entry per definition.
        val definitions = koin.instanceRegistry.instances.values.map { it.beanDefinition }.distinct()
        assertTrue(definitions.size >= 125) // the modules declare 125
        for (definition in definitions) {
            // The nowcast views manager takes a parent view as its parameter; every other
            // definition is resolved with none.
            val parameters = if (definition.primaryType == INowcastViewsManager::class) {
                parametersOf(FrameLayout(app))
            } else {
                parametersOf()
            }
            // The definition's toString is the assertion message, so a failure names the
            // definition that did not resolve.
            assertNotNull(definition.toString(), koin.get<Any>(definition.primaryType, definition.qualifier) { parameters })
        }
        // The same application object serves all three roles
        assertTrue(koin.get<HTVApplication>() === app && koin.get<BrazeGeoHashSetter>() === app)
        // The baked config is the one in use before any refresh
        assertEquals(1, (app as HTVApplication).appConfig?.location_disclaimer_version)
        // The manager's config and the application's config must be equal.
        assertEquals(koin.get<AppConfigManager>().appConfig, app.appConfig)
    }

    /**
     * The launcher opens the update-required screen while the served config's minimum version is
     * above the build's, else the weather screen.
     */
    @Test
    fun launcherOpensTheUpdateScreenOnlyForUnsupportedBuilds() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashActivity::class.java.name, launch.component?.className)
        val build = PackageInfoCompat.getLongVersionCode(app.packageManager.getPackageInfo(app.packageName, 0))
        // A minimum one above the build opens SunsetActivity, and a minimum equal to the build
        // opens WeatherActivity. So with build 57, a minimum of 58 opens the sunset screen and 57
        // opens the weather screen.
        for ((minimum, opened) in listOf(build + 1 to SunsetActivity::class.java, build to WeatherActivity::class.java)) {
            serveConfig("""{ "min_version_code": $minimum }""")
            // Each pass builds a new splash from the launch intent, so it reads the config served
            // just before it.
            val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
            // The next started activity is read from the splash's shadow; Robolectric does not
            // launch it.
            assertEquals(opened.name, shadowOf(splash).nextStartedActivity.component?.className)
        }
    }
}

/** Replaces the app config with [json], fetched from the content API as the app does. */
internal fun serveConfig(json: String) = MockWebServer().use { server ->
    server.dispatcher = object : Dispatcher() {
        // Every path gets the same JSON, and each response closes its connection so closing the
        // server does not wait on it.
        override fun dispatch(request: RecordedRequest) = MockResponse(200, Headers.headersOf("Connection", "close"), json)
    }
    // use closes the server when the block ends, which is after the new config has arrived.
    server.start()
    System.setProperty("content.api.url", server.url("/").toString())
    val manager = GlobalContext.get().get<AppConfigManager>()
    // A refresh replaces the config object, so the loop waits for a new reference instead of
    // comparing contents. This also works when the served JSON matches the current config.
    val before = manager.appConfig
    manager.refreshAppConfig()
    val deadline = System.currentTimeMillis() + 10_000
    while (manager.appConfig === before) {
        // Fails with "config never refreshed" after 10 seconds.
        check(System.currentTimeMillis() < deadline) { "config never refreshed" }
        Thread.sleep(20)
    }
    System.clearProperty("content.api.url")
}
