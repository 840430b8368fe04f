package com.torneren.android.app.application

import com.torneren.android.app.R
import com.torneren.android.app.application.appconfig.AppConfig
import com.torneren.android.app.application.appconfig.AppConfigManager
import com.torneren.android.app.di.appConfigModule
import com.torneren.android.app.di.appModule
import com.torneren.android.app.di.ccpaModule
import com.torneren.android.app.di.creamModule
import com.torneren.android.app.di.deeplinkModule
import com.torneren.android.app.di.dfOnboardingModule
import com.torneren.android.app.di.galleryModule
import com.torneren.android.app.di.locationDisclaimerModule
import com.torneren.android.app.di.navigationModule
import com.torneren.android.app.di.networkModule
import com.torneren.android.app.di.nowcastModule
import com.torneren.android.app.di.searchModule
import com.torneren.android.app.di.settingsModule
import com.torneren.android.app.di.severeWeatherModule
import com.torneren.android.app.di.viewmodelModule
import com.torneren.android.app.di.widgetModule
import com.torneren.android.app.push.velsarix.VelsarixNotificationOpenHandler
import com.torneren.android.app.utils.Foreground
import com.torneren.android.app.utils.location.ILocationDisclaimerManager
import com.google.firebase.FirebaseApp
import com.velsarix.android.PushSDK
import org.koin.android.ext.koin.androidContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import timber.log.Timber

/**
 * The app's process-wide state: starts logging, the DI graph, Firebase, foreground tracking, the
 * location-disclaimer gate and the messaging SDK.
 */
open class HTVApplication : android.app.Application(), KoinComponent {

    /** The current app config (device copy, else the baked default), refreshed from the content API. */
    val appConfig: AppConfig?
        get() = get<AppConfigManager>().appConfig

    override fun onCreate() {
        super.onCreate()
        if (Timber.treeCount == 0) Timber.plant(Timber.DebugTree())

        // One graph per process; an application created again replaces the earlier graph.
        stopKoin()
        startKoin {
            androidContext(this@HTVApplication)
            modules(
                appModule, appConfigModule, ccpaModule, navigationModule, viewmodelModule,
                networkModule, deeplinkModule, settingsModule, locationDisclaimerModule,
                severeWeatherModule, searchModule, dfOnboardingModule, creamModule, nowcastModule,
                galleryModule, widgetModule,
            )
        }
        // Options come from the google_app_id/gcm_defaultSenderId/... string resources
        FirebaseApp.initializeApp(this)

        // The manifest's application is the Application subclass (the DI graph casts to it too)
        Foreground.init(this as Application)
        get<ILocationDisclaimerManager>().startMonitoring()
        get<AppConfigManager>().refreshAppConfig()

        PushSDK.initialize(this, getString(R.string.velsarix_sdk_key))
        PushSDK.notificationOpenedCallback = { context, url ->
            get<VelsarixNotificationOpenHandler>().onPushOpened(context, url)
        }
    }
}
