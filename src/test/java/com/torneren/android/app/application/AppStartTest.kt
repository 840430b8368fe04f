package com.torneren.android.app.application

import android.widget.FrameLayout
import com.torneren.android.app.application.appconfig.AppConfigManager
import com.torneren.android.app.customview.appbar.nowcast.INowcastViewsManager
import com.google.firebase.installations.FirebaseInstallations
import com.velsarix.android.PushSDK
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.context.GlobalContext
import org.koin.core.parameter.parametersOf
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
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
        assertNotNull(FirebaseInstallations.getInstance()) // offline options + the manifest's registrars

        val koin = GlobalContext.get()
        val definitions = koin.instanceRegistry.instances.values.map { it.beanDefinition }.distinct()
        assertTrue(definitions.size >= 125) // the modules declare 125
        for (definition in definitions) {
            val parameters = if (definition.primaryType == INowcastViewsManager::class) {
                parametersOf(FrameLayout(app))
            } else {
                parametersOf()
            }
            assertNotNull(definition.toString(), koin.get<Any>(definition.primaryType, definition.qualifier) { parameters })
        }
        // The same application object serves all three roles
        assertTrue(koin.get<HTVApplication>() === app && koin.get<BrazeGeoHashSetter>() === app)
        // The baked config is the one in use before any refresh
        assertEquals(1, (app as HTVApplication).appConfig?.location_disclaimer_version)
        assertEquals(koin.get<AppConfigManager>().appConfig, app.appConfig)
    }
}
