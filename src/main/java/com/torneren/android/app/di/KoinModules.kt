/*
 * Builds the app's Koin dependency graph as a set of top-level modules, each a list of recipes
 * that Koin runs lazily when a type is first requested. A `single` recipe runs once per Koin
 * container and its instance is reused by every later `get()`. A `factory` recipe runs on every
 * request. Many bindings cross modules: `get<Api>()` in appModule, searchModule and widgetModule
 * is defined in networkModule, so all these modules must be loaded into the same container. A
 * missing binding fails only when something resolves it. Several interfaces resolve to the same
 * `SharedPrefsUtils` object, so state written through one binding is visible through the others.
 */
package com.torneren.android.app.di

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.view.ViewGroup
import com.braze.Braze
import com.hearst.android.hub.twcapi.TwcService
import com.hearst.magnumapi.network.ApiService
import com.hearst.magnumapi.network.ApiServiceImpl
import com.hearst.magnumapi.network.WeatherDataGetter
import com.hearst.magnumapi.network.dewy.DewyApi
import com.hearst.magnumapi.network.gson.AppGson
import com.torneren.android.api_utils.LogInterceptor
import com.torneren.android.app.R
import com.torneren.android.app.ads_analytics.AdService
import com.torneren.android.app.ads_analytics.AmazonSlotProvider
import com.torneren.android.app.ads_analytics.AmazonSlotProviderImpl
import com.torneren.android.app.ads_analytics.AnalyticsService
import com.torneren.android.app.ads_analytics.BrazeAnalytics
import com.torneren.android.app.ads_analytics.BrazeAnalyticsImpl
import com.torneren.android.app.ads_analytics.ComscoreWrapper
import com.torneren.android.app.ads_analytics.IAdService
import com.torneren.android.app.ads_analytics.IAnalyticsService
import com.torneren.android.app.ads_analytics.firebase.FirebaseAnalyticsManager
import com.torneren.android.app.ads_analytics.ga.GoogleAnalyticsService
import com.torneren.android.app.application.Application
import com.torneren.android.app.application.BrazeGeoHashSetter
import com.torneren.android.app.application.CheckAppVersionSupported
import com.torneren.android.app.application.GetAppInformation
import com.torneren.android.app.application.GetAppInformationImpl
import com.torneren.android.app.application.HTVApplication
import com.torneren.android.app.application.HeaderLoader
import com.torneren.android.app.application.OnboardingPendingLaunchManager
import com.torneren.android.app.application.OnboardingStore
import com.torneren.android.app.application.SevereWeatherStore
import com.torneren.android.app.application.appconfig.AppConfigManager
import com.torneren.android.app.application.appconfig.AppConfigManagerImpl
import com.torneren.android.app.application.appconfig.AppConfigRepo
import com.torneren.android.app.application.appconfig.AppConfigRepoImpl
import com.torneren.android.app.application.appconfig.sources.AppConfigBakedJsonSource
import com.torneren.android.app.application.appconfig.sources.AppConfigDeviceStorageSource
import com.torneren.android.app.application.deeplink.DeeplinkSolverImpl
import com.torneren.android.app.application.deeplink.HTVBrazeDeeplinkHandler
import com.torneren.android.app.application.permissions.PermissionInfoDataStore
import com.torneren.android.app.application.permissions.PermissionRequestInterceptor
import com.torneren.android.app.application.permissions.PermissionRequestInterceptorImpl
import com.torneren.android.app.application.widget.WidgetViewPendingIntentCreatorImpl
import com.torneren.android.app.ccpa.CCPARepository
import com.torneren.android.app.ccpa.CCPARepositoryImpl
import com.torneren.android.app.ccpa.GetCCPASettingsForStation
import com.torneren.android.app.ccpa.UpdateUserOptOutOfSaleStatus
import com.torneren.android.app.ccpa.data.local.CCPALocalDataSource
import com.torneren.android.app.ccpa.data.remote.CCPAApiFactory
import com.torneren.android.app.ccpa.data.remote.CCPACloudFunctionApi
import com.torneren.android.app.ccpa.data.remote.CCPARemoteDataSource
import com.torneren.android.app.customview.appbar.AnimationSettingsChecker
import com.torneren.android.app.customview.appbar.AnimationSettingsCheckerImpl
import com.torneren.android.app.customview.appbar.AppbarViewModel
import com.torneren.android.app.customview.appbar.nowcast.INowcastViewsManager
import com.torneren.android.app.customview.appbar.nowcast.NowcastViewsManager
import com.torneren.android.app.data.ApiModeStore
import com.torneren.android.app.data.GetApiState
import com.torneren.android.app.data.IHeaderLoader
import com.torneren.android.app.data.network.Api
import com.torneren.android.app.data.network.GenericService
import com.torneren.android.app.data.network.GetApiStateImpl
import com.torneren.android.app.deeplink.translation.DeeplinkRepository
import com.torneren.android.app.deeplink.translation.DeeplinkRepositoryImpl
import com.torneren.android.app.deeplink.translation.data.DeeplinkApi
import com.torneren.android.app.deeplink.translation.data.DeeplinkRemoteDataSource
import com.torneren.android.app.deeplink.translation.data.DeeplinkService
import com.torneren.android.app.domain.ContentRepository
import com.torneren.android.app.domain.GetMagnumContent
import com.torneren.android.app.domain.SetApiMode
import com.torneren.android.app.domain.ShareContent
import com.torneren.android.app.feature_cream.CreamRecommendationsRepository
import com.torneren.android.app.feature_cream.GetCREamUrl
import com.torneren.android.app.feature_cream.ProcessVideoRecommendations
import com.torneren.android.app.feature_cream.VideoRecommendationMapper
import com.torneren.android.app.feature_settings.domain.GetBugReportEmailInfo
import com.torneren.android.app.feature_settings.domain.GetSendTipsEmailInfo
import com.torneren.android.app.feature_settings.domain.GetSettingsScreenConfig
import com.torneren.android.app.feature_settings.presentation.SettingsViewModel
import com.torneren.android.app.feature_severe_weather.SevereWeatherAlertsViewModel
import com.torneren.android.app.feature_severe_weather.twc.LightningAlertManager
import com.torneren.android.app.feature_severe_weather.twc.StormAlertManager
import com.torneren.android.app.feature_severe_weather.twc.TwcAlertManagerImpl
import com.torneren.android.app.feed.views.utilitymap.marker.MapMarkerBitmapStore
import com.torneren.android.app.push.ResyncBrazePushSubscriptions
import com.torneren.android.app.push.UserPushSubscriptions
import com.torneren.android.app.push.UserPushSubscriptionsManager
import com.torneren.android.app.push.UserPushSubscriptionsStoreImpl
import com.torneren.android.app.push.velsarix.VelsarixNotificationOpenHandler
import com.torneren.android.app.support.DynamicImagesManager
import com.torneren.android.app.support.FrescoCachedImageBuster
import com.torneren.android.app.support.IDynamicResourcesManager
import com.torneren.android.app.utils.AndroidDispatchers
import com.torneren.android.app.utils.BackgroundJobsController
import com.torneren.android.app.utils.BackgroundJobsControllerImpl
import com.torneren.android.app.utils.BrazeFollowMeManager
import com.torneren.android.app.utils.BrazeFollowMeWeatherUtils
import com.torneren.android.app.utils.CoroutineDispatcherProvider
import com.torneren.android.app.utils.DeeplinkSolver
import com.torneren.android.app.utils.HTVMapsInitializer
import com.torneren.android.app.utils.INavigator
import com.torneren.android.app.utils.LightningAlertManagerInterface
import com.torneren.android.app.utils.Navigator
import com.torneren.android.app.utils.QuietModePushSettings
import com.torneren.android.app.utils.ResourceProvider
import com.torneren.android.app.utils.ShareContentImpl
import com.torneren.android.app.utils.SharedPrefsUtils
import com.torneren.android.app.utils.StationResourceResolver
import com.torneren.android.app.utils.StationResourceResolverImpl
import com.torneren.android.app.utils.StormAlertManagerInterface
import com.torneren.android.app.utils.TwcAlertManager
import com.torneren.android.app.utils.WeatherAlertsEnablerImpl
import com.torneren.android.app.utils.WeatherDrawableResolver
import com.torneren.android.app.utils.WeatherDrawableResolverImpl
import com.torneren.android.app.utils.WeatherIconResourceStore
import com.torneren.android.app.utils.ZipCodeRetrieverInterface
import com.torneren.android.app.utils.content.GetContentMeta
import com.torneren.android.app.utils.location.ActiveZipTracker
import com.torneren.android.app.utils.location.AddressResolver
import com.torneren.android.app.utils.location.AddressResolverImpl
import com.torneren.android.app.utils.location.FusedLocationApiHelper
import com.torneren.android.app.utils.location.GetLocationHelper
import com.torneren.android.app.utils.location.IActiveZipTracker
import com.torneren.android.app.utils.location.ILocationDisclaimerManager
import com.torneren.android.app.utils.location.IZipGetter
import com.torneren.android.app.utils.location.LocationDisclaimerManager
import com.torneren.android.app.utils.location.ZipGetter
import com.torneren.android.app.videoplayer.AmazonPrerollParamsFetcher
import com.torneren.android.app.videoplayer.CaptionPreferenceManager
import com.torneren.android.app.videoplayer.VideoPlayerFragmentProvider
import com.torneren.android.app.videoplayer.fragment.CoreVideoPlayerFragmentProvider
import com.torneren.android.app.videoplayer.openwrap.GetOpenWrapConfig
import com.torneren.android.app.videoplayer.openwrap.OpenWrapPrerollParamsFetcher
import com.torneren.android.cream_api.CreamRemoteDataSource
import com.torneren.android.cream_api.CreamService
import com.torneren.android.cream_api.CreamServiceFactory
import com.torneren.android.feature_article_details.domain.ArticleDetailSettings
import com.torneren.android.feature_article_details.domain.SetAutoplayVideos
import com.torneren.android.feature_author_details.domain.AuthorRepository
import com.torneren.android.feature_closings.domain.ClosingsRepository
import com.torneren.android.feature_df_onboarding.domain.WeatherAlertsEnabler
import com.torneren.android.feature_df_onboarding.presentation.ChatManagerProvider
import com.torneren.android.feature_df_onboarding.presentation.OnboardingConversationViewModel
import com.torneren.android.feature_gallery.domain.GalleryStore
import com.torneren.android.feature_gallery.presentation.IRecommendedGalleryChooser
import com.torneren.android.feature_gallery.presentation.ISlideShowCreator
import com.torneren.android.feature_gallery.presentation.RecommendedGalleryChooser
import com.torneren.android.feature_gallery.presentation.SlideShowCreator
import com.torneren.android.feature_gallery.ui.GalleryViewModel
import com.torneren.android.feature_location_disclaimer.domain.CheckLocationPermissions
import com.torneren.android.feature_location_disclaimer.domain.GetLocationDisclaimerInfo
import com.torneren.android.feature_location_disclaimer.presentation.LocationDisclaimerViewModel
import com.torneren.android.feature_nowcast.domain.GetNowcastPlaybackData
import com.torneren.android.feature_nowcast.presentation.NowcastViewModel
import com.torneren.android.feature_search.data.SearchResultsMapper
import com.torneren.android.feature_search.domain.GetSearchResults
import com.torneren.android.feature_search.domain.GetUrlForLinkContent
import com.torneren.android.feature_search.domain.SearchRepository
import com.torneren.android.feature_search.presentation.SearchViewModel
import com.torneren.android.feature_splash.SplashViewModel
import com.torneren.android.feature_widget.data.WidgetDataStore
import com.torneren.android.feature_widget.data.WidgetRemoteDataSource
import com.torneren.android.feature_widget.domain.WidgetDataUpdater
import com.torneren.android.feature_widget.domain.WidgetRepository
import com.torneren.android.feature_widget.schedule.WidgetScheduler
import com.torneren.android.feature_widget.ui.WidgetRemoteViewFactory
import com.torneren.android.feature_widget.ui.WidgetUIUpdater
import com.torneren.android.feature_widget.ui.WidgetViewPendingIntentCreator
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import retrofit2.Retrofit
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Passed positionally to SplashViewModel together with TOTAL_SPLASH_TIME, so swapping the two
 * arguments there would reverse their meaning; with these values the chat-manager start falls 500
 * ms before the 3000 ms total.
 */
private const val SPLASH_TIME_BEFORE_STARTING_CHAT_MANAGER = 2500L
private const val TOTAL_SPLASH_TIME = 3000L
/**
 * Fixed at false and handed to each ComscoreWrapper created below, so nothing at runtime changes
 * it.
 */
private val isDebug = false

val appModule = module {
    single<Application> { androidApplication() as Application }

    single<HTVApplication> { androidApplication() as HTVApplication }

    // AndroidDispatchers is an object, so this binding always yields that same object; tests can
    // swap this binding to replace dispatchers everywhere they are injected.
    single<CoroutineDispatcherProvider> { AndroidDispatchers }
    single { ResourceProvider(androidContext()) }
    single<IHeaderLoader> { HeaderLoader() }

    single<ILocationDisclaimerManager> { LocationDisclaimerManager(get<HTVApplication>()) }

    single { FirebaseAnalyticsManager(get(), androidContext()) }
    // SharedPrefsUtils is a Kotlin object, so whether a binding of it is `single` or `factory`
    // makes no difference: every such binding returns the same object.
    single<PermissionInfoDataStore> { SharedPrefsUtils }
    single<QuietModePushSettings> { SharedPrefsUtils }

    factory<ArticleDetailSettings> { SharedPrefsUtils }

    single<IActiveZipTracker> { ActiveZipTracker(androidContext(), get()) }

    factory { CheckLocationPermissions(androidContext()) }
    factory { GetLocationDisclaimerInfo(androidContext(), get()) }
    single { GoogleAnalyticsService(get(), get(), androidContext()) }

    // Each `get()` is resolved by the constructor's parameter type, so reordering or changing
    // AnalyticsService's parameters changes which bindings are pulled in.
    single<IAnalyticsService> { AnalyticsService(get(), get(), get()) }

    single<PermissionRequestInterceptor> { PermissionRequestInterceptorImpl(androidContext(), get()) }
    single { FusedLocationApiHelper(androidContext(), get(), get(), get(), get(), get()) }
    single { GetLocationHelper(get(), androidContext()) }

    single<IAdService> { AdService }
    single<BrazeGeoHashSetter> { get<Application>() }

    single<IDynamicResourcesManager> { DynamicImagesManager(120_000L, FrescoCachedImageBuster()) }

    factory { CheckAppVersionSupported(get()) }

    factory<AddressResolver> { AddressResolverImpl(androidContext()) }

    factory { AmazonPrerollParamsFetcher(androidContext(), get()) }
    factory { OpenWrapPrerollParamsFetcher(androidContext(), get()) }

    // A new solver is built on every request, but it receives a lambda instead of a config value,
    // so each read sees the AppConfigManager's current `appConfig` rather than a snapshot taken at
    // construction.
    factory<DeeplinkSolver> {
        val appConfigManager = get<AppConfigManager>()
        DeeplinkSolverImpl(get(), { appConfigManager.appConfig }, get())
    }
    single<HTVBrazeDeeplinkHandler> { HTVBrazeDeeplinkHandler(get()) }
    single<VelsarixNotificationOpenHandler> { VelsarixNotificationOpenHandler(get()) }

    factory<AmazonSlotProvider> { AmazonSlotProviderImpl(androidContext()) }

    // A parameterized factory: callers must pass the container with `parametersOf(viewGroup)`.
    // Resolving it without that parameter fails, and every call builds a manager bound to the view
    // passed in.
    factory<INowcastViewsManager> { (nowcastContainerView: ViewGroup) ->
        NowcastViewsManager(
            nowcastContainerView,
            get(),
            get(),
            get(),
            get(),
        )
    }

    factory<StationResourceResolver> { StationResourceResolverImpl() }
    factory<WeatherDrawableResolver> { WeatherDrawableResolverImpl() }
    factory<WeatherIconResourceStore> { SharedPrefsUtils }

    single<AuthorRepository> { get<Api>() }

    single<ContentRepository> { get<Api>() }

    factory { GetContentMeta() }
    factory { GetMagnumContent(get<CoroutineDispatcherProvider>(), get()) }

    factory<VideoPlayerFragmentProvider> { CoreVideoPlayerFragmentProvider() }

    single { CaptionPreferenceManager(androidContext()) }
    factory<ShareContent> { ShareContentImpl(get(), get()) }
    single<BrazeAnalytics> { BrazeAnalyticsImpl(androidContext(), get(), get(), get(), get(), get()) }

    single<ClosingsRepository> { get<Api>() }
    factory<IZipGetter> {
        ZipGetter(androidContext(), get(), get(), get())
    }

    // A new wrapper is made on every request; the debug flag is always the file-level false.
    factory { ComscoreWrapper(get(), isDebug) }
    factory<SevereWeatherStore> { SharedPrefsUtils }
    factory<BackgroundJobsController> { BackgroundJobsControllerImpl(androidContext()) }
    factory<GetAppInformation> { GetAppInformationImpl(androidContext()) }

    factory { SetApiMode(get(), get(), get()) }
    factory { SetAutoplayVideos(get(), get()) }

    // The site code is read from a string resource each time a manager is created.
    // StationResourceResolver is itself a factory, so the resource id comes from a new
    // StationResourceResolverImpl each time.
    factory<StormAlertManagerInterface> {
        val siteCode = androidContext().getString(get<StationResourceResolver>().twcSiteCodeResId)
        StormAlertManager(
            siteCode,
            get(),
            get(),
            get(),
            get(),
            get(),
        )
    }

    factory<LightningAlertManagerInterface> {
        val siteCode = androidContext().getString(get<StationResourceResolver>().twcSiteCodeResId)
        LightningAlertManager(
            siteCode,
            get(),
            get(),
            get(),
            get(),
            get(),
        )
    }
    factory<TwcAlertManager> {
        TwcAlertManagerImpl(
            get(),
            get(),
            get(),
        )
    }

    factory { TwcService() }
    factory<ZipCodeRetrieverInterface> { get<TwcAlertManager>() }

    factory<BrazeFollowMeManager> { BrazeFollowMeWeatherUtils(get(), get(), get()) }

    single { androidContext().getSharedPreferences("com.torneren.android", Context.MODE_PRIVATE) }

    single<UserPushSubscriptions.LocalStore> { UserPushSubscriptionsStoreImpl(get(), AppGson.CUSTOM) }
    single<UserPushSubscriptionsManager> { UserPushSubscriptions(get(), get()) }

    factory { ResyncBrazePushSubscriptions(get(), get(), get()) }

    factory<OnboardingStore> { SharedPrefsUtils }

    factory { GetOpenWrapConfig(get()) }

    // `Braze.getInstance` is called on every request; the factory adds no caching of its own.
    factory { Braze.getInstance(androidContext()) }

    single {
        HTVMapsInitializer(
            context = androidContext(),
        )
    }

    // Singleton that depends on the HTVMapsInitializer singleton, so both live for the whole
    // process and the store always sees the same initializer.
    single {
        MapMarkerBitmapStore(
            context = androidContext(),
            htvMapsInitializer = get(),
        )
    }

    factory<AnimationSettingsChecker> {
        AnimationSettingsCheckerImpl(
            context = get(),
        )
    }
}

val appConfigModule = module {
    // Reads the default config bundled as a raw resource, giving AppConfigRepoImpl a local source
    // that exists even before any download or stored copy.
    factory { AppConfigBakedJsonSource(androidContext(), R.raw.appconfig_default) }
    factory { AppConfigDeviceStorageSource(androidContext()) }

    // The API acts as the remote config source
    single<AppConfigRepo> { AppConfigRepoImpl(get<AppConfigBakedJsonSource>(), get<Api>(), get<AppConfigDeviceStorageSource>()) }

    // The manager is a singleton over the singleton repo, so every consumer, including the lambda
    // given to DeeplinkSolverImpl, reads the same in-memory config.
    single<AppConfigManager> { AppConfigManagerImpl(get<AppConfigRepo>(), get()) }
}

val ccpaModule = module {
    factory<CCPACloudFunctionApi> { CCPAApiFactory(get()).build() }
    factory { CCPARemoteDataSource(get()) }
    factory<CCPALocalDataSource> { SharedPrefsUtils }

    single<CCPARepository> { CCPARepositoryImpl(get(), get(), get()) }

    factory { GetCCPASettingsForStation(get()) }
    // The Braze device id is read when each use case is created, so an instance holds whatever id
    // Braze reported at that moment.
    factory { UpdateUserOptOutOfSaleStatus(Braze.getInstance(androidContext()).deviceId, get()) }
}

val navigationModule = module {
    // Navigator is an object, so all navigation calls share its state.
    single<INavigator> { Navigator }
}

val viewmodelModule = module {
    // Declared with `factory`, not `viewModel`, so Koin returns a new instance on each `get()` and
    // this declaration does not tie it to any ViewModelStore.
    factory {
        AppbarViewModel(
            coroutineDispatcherProvider = get(),
            animationSettingsChecker = get(),
        )
    }

    // The `viewModel` DSL lets Koin keep one instance per ViewModelStoreOwner. The two timing
    // constants are passed as the fourth and fifth arguments, total first.
    viewModel {
        SplashViewModel(
            get(),
            get(),
            get(),
            TOTAL_SPLASH_TIME,
            SPLASH_TIME_BEFORE_STARTING_CHAT_MANAGER,
            get(),
        )
    }
}

val networkModule = module {
    // Runs once per container: `DewyApi.init` receives the cache directory and the API mode stored
    // at that moment. A later mode change does not re-run this block, and the same DewyApi object
    // is returned afterwards.
    single<WeatherDataGetter> {
        val cacheFolder: File = androidContext().cacheDir
        DewyApi.init(cacheFolder, SharedPrefsUtils.getApiMode())
        DewyApi
    }
    // Resolves on every request through `Api.getInstance()`, so any caching of the instance
    // depends on that method, not on Koin.
    factory { Api.getInstance() }
    factory<ApiModeStore> { SharedPrefsUtils }

    single<ApiService> {
        // Builds "android/<release>/<sdk level>/<app version>"; for example, release "14" with SDK
        // level 34 gives "android/14/34/5.7.69".
        val versionString = "android/${Build.VERSION.RELEASE}/${Build.VERSION.SDK_INT}/5.7.69"
        ApiServiceImpl(
            { get<IActiveZipTracker>().activeZip },
            versionString,
            get<WeatherDataGetter>(),
        )
    }

    // Singleton, so GetApiStateImpl is created once with the application context and the
    // ApiModeStore binding, which is the shared SharedPrefsUtils object.
    single<GetApiState> { GetApiStateImpl(androidContext(), get()) }

    // One shared client for every consumer that resolves OkHttpClient: connects give up after 10
    // s, reads after 15 s, and LogInterceptor runs as an application interceptor on each call.
    single<OkHttpClient> {
        OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .addInterceptor(LogInterceptor())
            .build()
    }

    factory {
        GenericService()
    }
}

val deeplinkModule = module {
    factory<DeeplinkService> {
        DeeplinkService()
    }
    factory<DeeplinkApi> {
        // Retrofit's builder throws without a base URL, so one is always set; relative paths in
        // DeeplinkApi resolve against it, while full URLs passed to its methods replace it.
        val client = get<DeeplinkService>().createHttpClientWithoutRedirects()
        Retrofit.Builder()
            .baseUrl("https://www.google.com")
            .client(client)
            .build()
            .create(DeeplinkApi::class.java)
    }
    factory { DeeplinkRemoteDataSource(get()) }
    // The repository is a singleton, so it keeps the first DeeplinkRemoteDataSource and, through
    // it, the first DeeplinkApi built by the factories above.
    single<DeeplinkRepository> { DeeplinkRepositoryImpl(get()) }
}

val settingsModule = module {
    factory { GetSettingsScreenConfig(androidContext(), get()) }
    factory { GetBugReportEmailInfo(androidContext(), get(), get()) }
    factory { GetSendTipsEmailInfo(androidContext(), get()) }

    // A plain factory, so each request gets a new SettingsViewModel with fresh use cases. Only the
    // dispatcher provider, the ApiModeStore object and singletons behind the use cases are shared
    // between instances.
    factory {
        SettingsViewModel(
            coroutineDispatcherProvider = get(),
            apiModeStore = get(),
            setApiMode = get(),
            getSettingsScreenConfig = get(),
            getBugReportEmailInfo = get(),
            getSendTipsEmailInfo = get(),
            setAutoplayVideos = get(),
            getAppInformation = get(),
        )
    }
}

val locationDisclaimerModule = module {
    // Its five constructor dependencies are resolved by type at each creation, so adding a
    // parameter needs a matching binding somewhere in the loaded modules.
    factory {
        LocationDisclaimerViewModel(
            get(),
            get(),
            get(),
            get(),
            get(),
        )
    }
}

val severeWeatherModule = module {
    // Each request builds a new view model; the alert managers it may receive are factories too,
    // so they are not shared with other screens.
    factory {
        SevereWeatherAlertsViewModel(
            get(),
            get(),
            get(),
            get(),
            get(),
        )
    }
}

val searchModule = module {
    factory<SearchRepository> { get<Api>() }
    factory { SearchResultsMapper() }
    factory { GetSearchResults(get(), get()) }
    factory { GetUrlForLinkContent(get()) }
    factory { SearchViewModel(get<CoroutineDispatcherProvider>(), get<GetSearchResults>(), get<GetUrlForLinkContent>()) }
}

val dfOnboardingModule = module {
    factory<WeatherAlertsEnabler> { WeatherAlertsEnablerImpl(androidContext(), get(), get(), get()) }
    // Singleton holding the Application from `androidApplication()`, so a pending launch it
    // records survives across the screens that resolve it.
    single<OnboardingPendingLaunchManager> {
        OnboardingPendingLaunchManager(get(), get(), get(), get(), androidApplication())
    }
    // The Braze device id is read once, on first resolution, and kept for the life of this
    // singleton.
    single<ChatManagerProvider> {
        ChatManagerProvider(Braze.getInstance(androidContext()).deviceId, get(), get(), get())
    }
    factory {
        OnboardingConversationViewModel(
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
        )
    }
}

val creamModule = module {
    factory { GetCREamUrl(androidContext(), get()) }
    factory { CreamServiceFactory.build(get()) }
    factory { CreamRemoteDataSource(get()) }
    factory { VideoRecommendationMapper() }
    factory { ProcessVideoRecommendations(get(), get(), get()) }
    single { CreamRecommendationsRepository(get(), get(), get()) }
}

val nowcastModule = module {
    factory {
        // The nowcast URL is read from the station's website-URL string resource on each creation
        // and passed as the third argument.
        val nowcastUrl = androidContext().getString(get<StationResourceResolver>().stationWebsiteUrlResId)
        GetNowcastPlaybackData(get(), get(), nowcastUrl, get())
    }
    factory {
        // The app name comes from the station's string resource and is passed between two resolved
        // dependencies, so argument order matters.
        val appName = androidContext().getString(get<StationResourceResolver>().appNameResId)
        NowcastViewModel(get(), appName, get())
    }
}

val galleryModule = module {
    // Declared `single`, but since SharedPrefsUtils is an object this binding returns the same
    // object as the `factory` bindings elsewhere.
    single<GalleryStore> { SharedPrefsUtils }
    factory<IRecommendedGalleryChooser> { RecommendedGalleryChooser(get()) }
    factory<ISlideShowCreator> { SlideShowCreator(get()) }

    factory {
        GalleryViewModel(
            get(),
            get(),
            get(),
            get(),
            get(),
        )
    }

}

val widgetModule = module {
    // `AppWidgetManager.getInstance` is called on every request; the factory adds no caching of
    // its own.
    factory { AppWidgetManager.getInstance(androidContext()) }
    factory<WidgetViewPendingIntentCreator> { WidgetViewPendingIntentCreatorImpl() }
    factory<WidgetDataStore> { SharedPrefsUtils }
    // Widget data is fetched through the same `Api` instance source used elsewhere, via
    // `Api.getInstance()` on each request.
    factory<WidgetRemoteDataSource> { get<Api>() }
    factory { WidgetRepository(get(), get()) }
    factory { WidgetDataUpdater(get()) }
    factory { WidgetUIUpdater(androidContext(), get(), get()) }
    // Each scheduler is created with the same fixed string argument, so every instance uses that
    // same value.
    factory { WidgetScheduler("wvtm") }
    factory { WidgetRemoteViewFactory() }
}
