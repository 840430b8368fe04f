package com.velsarix.android

import android.content.Context
import com.google.firebase.messaging.RemoteMessage
import com.velsarix.android.appmessages.AppMessageController
import com.velsarix.android.enums.PNExitReason
import com.velsarix.android.http.HttpClient
import com.velsarix.android.http.PNDefaultHttpClient
import com.velsarix.android.liveactivities.LiveActivityListener
import com.velsarix.android.liveactivities.LiveActivityManager
import com.velsarix.android.models.PNApplicationConfig
import com.velsarix.android.services.PermissionPoller
import com.velsarix.android.session.PNSessionManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The SDK's entry. The host starts it once with [initialize]; then the config is loaded from the
 * SDK's host, events are sent there and app messages are loaded from it.
 */
class PushSDK internal constructor(context: Context, private val sdkKey: String) {
    internal val applicationContext: Context = context.applicationContext ?: context
    internal val settings: PNSettingsManager = PNSettingsManager.getInstance(applicationContext)
    internal val httpClient: HttpClient = PNDefaultHttpClient()
    internal val eventManager: EventManager = EventManager(this)
    internal val sessionManager = PNSessionManager(applicationContext)
    internal val applicationConfigProvider = ApplicationConfigProvider(settings, httpClient)
    internal val liveActivityController: LiveActivityListener = LiveActivityManager(applicationContext, eventManager, settings)
    internal val permissionManager by lazy { NotificationPermissionManager(this) }
    internal var permissionPoller: PermissionPoller? = null

    /** Set once app messages are enabled and their controller has made its first load. */
    internal var appMessageController: AppMessageController? = null

    /** Names the activity to show UI on when the SDK has seen none start. */
    var platformCallbacks: PNPushSDKPlatformCallback? = pnPushSDKPlatformCallback
    /** Told about app messages shown and acted on. */
    var appMessageLifecycleCallbacks: PNAppMessageLifecycleCallbacks? = null
    /** Told about notification-permission changes and prompt answers. */
    var permissionLifecycleCallbacks: PNPermissionLifecycleCallbacks? = null
    /** Told about notification pushes received. */
    var notificationLifecycleCallbacks: PNNotificationLifecycleCallbacks? = null

    private val lock = Any()
    private var config: PNApplicationConfig? = null
    private var configError: Throwable? = null
    private var isLoaded = false
    @Volatile private var enabled = true
    private val configuredTasks = ArrayList<ConfiguredCallback>()
    private val loadedCommands = ArrayList<(PushSDK, PNApplicationConfig) -> Unit>()
    private var startedActivities = 0
    private val scope = CoroutineScope(Dispatchers.Main)

    private fun start() {
        settings.setAppId(sdkKey)
        settings.getOrCreateAnonymousId()
        AppMessageListenerRegistry.registerActivityLifecycle(this)
        // Events left from an earlier run go out now.
        eventManager.scheduleFlush()
        applicationConfigProvider.load(sdkKey, ::onConfigLoaded, ::onConfigFailed)
    }

    private fun onConfigLoaded(config: PNApplicationConfig) {
        Logger.debug("Application config loaded")
        // Tasks queued while the earlier ones run wait their turn, so calls keep their order.
        while (true) {
            val tasks = synchronized(lock) {
                if (configuredTasks.isEmpty()) null.also { this.config = config }
                else ArrayList(configuredTasks).also { configuredTasks.clear() }
            } ?: break
            tasks.forEach { it(config) }
        }
        SessionTimeoutStarter(this)(config)
        permissionPoller = PermissionPoller(applicationContext)
        if (config.appMessagesEnabled) {
            AppMessageController(this) { controller: AppMessageController, _: Throwable? -> AppMessageSetup(this, config)(controller) }
        } else {
            setIsLoaded(config)
        }
    }

    private fun onConfigFailed(error: Throwable) {
        val (tasks, commands) = synchronized(lock) {
            configError = error
            (ArrayList(configuredTasks) to ArrayList(loadedCommands)).also { configuredTasks.clear(); loadedCommands.clear() }
        }
        tasks.forEach { LogFailure(it.requirements)(error) }
        commands.forEach { LogFailure(it.javaClass.simpleName)(error) }
    }

    /** Runs [task] once the config is there, or at once if it already is. */
    private fun whenConfigured(task: ConfiguredCallback) {
        val ready = synchronized(lock) {
            configError?.let { return LogFailure(task.requirements)(it) }
            config ?: null.also { configuredTasks.add(task) }
        }
        ready?.let(task)
    }

    /** Runs [command] once the SDK has loaded (config and, when enabled, app messages). */
    private fun whenLoaded(command: (PushSDK, PNApplicationConfig) -> Unit) {
        if (!enabled) return Logger.warn("PushSDK is disabled; ${command.javaClass.simpleName} dropped")
        val ready = synchronized(lock) {
            configError?.let { return LogFailure(command.javaClass.simpleName)(it) }
            config.takeIf { isLoaded } ?: null.also { loadedCommands.add(command) }
        }
        ready?.let { command(this, it) }
    }

    /** Marks the SDK loaded with [config] and runs the commands waiting for it. */
    internal fun setIsLoaded(config: PNApplicationConfig) {
        val commands = synchronized(lock) {
            isLoaded = true
            ArrayList(loadedCommands).also { loadedCommands.clear() }
        }
        Logger.info("PushSDK loaded")
        if (enabled) commands.forEach { it(this, config) }
    }

    internal fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    /** Stops the SDK's timers after a user-deletion request; a denied permission is only logged. */
    internal fun handleExitWithReason(reason: PNExitReason) {
        Logger.info("PushSDK exit: $reason")
        if (reason == PNExitReason.UDR) {
            sessionManager.timeoutTask?.stop()
            appMessageController?.timer?.stop()
        }
    }

    /** An activity started; the first one brings the app to the foreground. */
    internal fun handleApplicationDidBecomeActive() {
        val returning = synchronized(lock) { startedActivities++ == 0 && config != null }
        sessionManager.enterForeground()
        if (!returning || !enabled) return
        config?.let { SessionTimeoutStarter(this)(it) }
        if (appMessageController != null) {
            // Queued behind the store task that onEnterBackground posted, so it sees its result.
            PNHelpers.runInBackground { StoredAppMessageShower(this)(false) }
            scope.launch(block = DelayedPromptMessageLoader(this))
        }
    }

    /** An activity stopped; when none is left the app is in the background. */
    internal fun handleApplicationDidEnterBackground() {
        val background = synchronized(lock) {
            startedActivities = maxOf(0, startedActivities - 1)
            startedActivities == 0
        }
        if (!background) return
        sessionManager.enterBackground()
        appMessageController?.onEnterBackground()
    }

    companion object {
        /** The SDK's host; the system property `velsarix.host` replaces it, read for each request. */
        const val DEFAULT_HOST = "https://dyn.cdn.example"
        internal val host: String get() = System.getProperty("velsarix.host") ?: DEFAULT_HOST

        /** The started SDK, or null before [initialize]. */
        @Volatile internal var instanceOrNull: PushSDK? = null

        /** Used as each new instance's [platformCallbacks]. */
        @JvmStatic var pnPushSDKPlatformCallback: PNPushSDKPlatformCallback? = null

        /** Called with the landing URL when the user opens one of the SDK's notifications. */
        @JvmStatic var notificationOpenedCallback: ((Context, String) -> Unit)? = null

        private val beforeStart = ArrayList<(PushSDK) -> Unit>()

        /**
         * Starts the SDK for the app with [sdkKey]: activity tracking, the config load and, once it
         * is loaded, sessions, the permission poller and app messages. Later calls return the
         * running instance.
         */
        @JvmStatic
        fun initialize(context: Context, sdkKey: String): PushSDK {
            val (sdk, waiting) = synchronized(this) {
                instanceOrNull?.let { return it }
                val sdk = PushSDK(context, sdkKey)
                instanceOrNull = sdk
                sdk to ArrayList(beforeStart).also { beforeStart.clear() }
            }
            sdk.start()
            waiting.forEach { it(sdk) }
            return sdk
        }

        /** Hands a push received by the host's messaging service to the SDK. */
        @JvmStatic
        fun handleOnMessageReceived(remoteMessage: RemoteMessage) = PushMessagingHandler.handleRemoteMessage(remoteMessage)

        /** Hands a new push token received by the host's messaging service to the SDK. */
        @JvmStatic
        fun handleNewToken(token: String) = PushMessagingHandler.handleTokenRefresh(token)

        /** Runs [action] with the SDK, waiting for [initialize] if it has not run yet. */
        internal fun withInstance(action: (PushSDK) -> Unit) {
            val sdk = synchronized(this) { instanceOrNull ?: null.also { beforeStart.add(action) } }
            sdk?.let(action)
        }

        /** Runs [task] once the application config is loaded; a failed load logs the task's label. */
        internal fun executeWhenConfigured(task: ConfiguredCallback) = withInstance { it.whenConfigured(task) }

        /** Runs [command] once the SDK has loaded, unless it is disabled. */
        internal fun executeWhenConfiguredIfEnabled(command: (PushSDK, PNApplicationConfig) -> Unit) =
            withInstance { it.whenLoaded(command) }

        /** Asks the user for the notification permission and reports the answer to [callback]. */
        @JvmStatic
        fun showNativeNotificationPermissionPrompt(callback: PermissionCallback) =
            executeWhenConfiguredIfEnabled { sdk, _ -> sdk.permissionManager.requestPermission(callback) }

        /** Push-notification state. */
        val PushNotifications: PushNotifications = com.velsarix.android.PushNotifications
        /** The user's ids and data requests. */
        val UserProfile: UserProfile = com.velsarix.android.UserProfile
        /** E-commerce tracking. */
        val EComm: EComm = com.velsarix.android.EComm
        /** Local live activities. */
        val LiveActivities: LiveActivities = PushLiveActivities()
        /** In-app message triggers. */
        val AppMessages: AppMessages = com.velsarix.android.AppMessages
    }
}
