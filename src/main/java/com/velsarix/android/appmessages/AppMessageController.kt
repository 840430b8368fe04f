/*
 * Fetches in-app messages from the server, picks which one to show, and runs its presentation,
 * dismissal and impression tracking. Construction starts the fetch and registers the controller as
 * a config-change listener. The periodic DisplayAppMessageTask timer and showPendingMessage take
 * candidates through selectNextMessage, which filters by redisplay cap and eligibility, orders
 * them with comparePriority and applies the global frequency cap. presentAppMessage records the
 * chosen message and builds its view in the background, and dismissCurrent tears the view down and
 * restarts the timer. A message on screen when the app is backgrounded is held in storedMessage
 * and shown again without a second impression.
 */
package com.velsarix.android.appmessages

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.velsarix.android.AppMessagesLoadedCallback
import com.velsarix.android.AppStateObserver
import com.velsarix.android.AppMessageListenerRegistry
import com.velsarix.android.EventManager
import com.velsarix.android.PNHelpers
import com.velsarix.android.Logger
import com.velsarix.android.PNSettingsManager
import com.velsarix.android.PeriodicTask
import com.velsarix.android.TaskCallback
import com.velsarix.android.PeriodicTimerTask
import com.velsarix.android.PushSDK
import com.velsarix.android.ActivityTracker
import com.velsarix.android.enums.DeviceOrientation
import com.velsarix.android.enums.PNSessionScope
import com.velsarix.android.enums.PNSettingsKey
import com.velsarix.android.enums.PNTrackedEventAction
import com.velsarix.android.http.HttpMethod
import com.velsarix.android.http.HttpRequest
import com.velsarix.android.http.RequestBuilder
import com.velsarix.android.models.PNAppMessage
import com.velsarix.android.models.PNAppMessageInteraction
import com.velsarix.android.models.PNAppMessageInteractionType
import com.velsarix.android.models.PNTrackedEvent
import com.velsarix.android.session.PNSessionManager
import com.velsarix.android.session.impressionDatesWithCampaignId
import com.velsarix.android.session.lastSeenWithId
import com.velsarix.android.session.markFirstImpressionEvent
import com.velsarix.android.session.putConditionAttributes
import com.velsarix.android.session.trackAppMessage
import com.velsarix.android.session.trackCampaign
import com.velsarix.android.session.viewCounts
import java.util.ArrayList
import java.util.Date
import java.util.Timer
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

internal class AppMessageController(
    val sdk: PushSDK,
    callback: AppMessagesLoadedCallback,
) : AppStateObserver {
    companion object {
        /**
         * Comparator for sortedWith, so the result sorts ascending. The lower priority value comes
         * first; for example, priorities 1 and 2 give -1. On equal priority the earlier last-seen
         * date comes first, and a message never seen counts as earliest.
         */
        fun comparePriority(
            appMessageController: AppMessageController,
            appMessage1: PNAppMessage,
            appMessage2: PNAppMessage,
        ): Int {
            if (appMessage1.priority > appMessage2.priority) {
                return 1
            } else if (appMessage1.priority < appMessage2.priority) {
                return -1
            }

            var latestFcap1 = appMessageController.sessionManager.lifetimeStore.lastSeenWithId(appMessage1.id)
            if (latestFcap1 == null) {
                latestFcap1 = Date()
                // Long.MIN_VALUE makes "never seen" compare before any real last-seen date.
                latestFcap1.time = Long.MIN_VALUE
            }

            var latestFcap2 = appMessageController.sessionManager.lifetimeStore.lastSeenWithId(appMessage2.id)
            if (latestFcap2 == null) {
                latestFcap2 = Date()
                latestFcap2.time = Long.MIN_VALUE
            }

            return latestFcap1.compareTo(latestFcap2)
        }
    }

    val sessionManager: PNSessionManager = sdk.sessionManager
    val eventManager: EventManager = sdk.eventManager
    val context: Context = sdk.applicationContext
    private val settingsManager: PNSettingsManager = sdk.settings

    /**
     * Set when a fetch starts; while it is true, loadPromptMessages returns without sending a
     * request.
     */
    var promptsLoading: Boolean = false

    var presentedMessage: PNAppMessage? = null // The AppMessage intended for presentation.
    var displayedMessage: PNAppMessage? = null // The AppMessage that is presenting.

    /**
     * Holds the message that was on screen when the app went to background. While it is non-null,
     * dismissCurrent skips tracking and state reset, and showPendingMessage presents it again.
     */
    var storedMessage: PNAppMessage? = null

    var currentView: AppMessageView? = null
    var appMessages: List<PNAppMessage> = emptyList()
    /**
     * Max-display-time timer for the current message. onEnterBackground pauses it and
     * presentMessage resumes it.
     */
    var displayTimer: PeriodicTask? = null
    /**
     * Queue timer; it is stopped while a message is presented and started again after dismissal or
     * when no message can be selected.
     */
    val timer: PeriodicTask = PeriodicTask(task = DisplayAppMessageTask(this))
    /**
     * Candidates that showPendingMessage passes to selectNextMessage.
     */
    val queuedMessages: ArrayList<PNAppMessage> = arrayListOf()
    /**
     * Posts orientation handling onto the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    val lock = Any()

    init {
        loadPromptMessages(callback)
        AppMessageListenerRegistry.addConfigChangeListener(this)

        val activity = PushSDK.instanceOrNull?.platformCallbacks?.platformActivity()
        Logger.verbose("[n] Platform activity: $activity")
    }

    /**
     * Does nothing while a message is displayed and none is stored. A stored message, kept by
     * onEnterBackground, is re-presented without counting another impression; with nothing on
     * screen the queue is served.
     */
    private fun showPendingMessage() {
        if (displayedMessage == null || storedMessage != null) {
            storedMessage?.let {
                Logger.verbose("Showing stored appmessage ${it.id}")
                storedMessage = null
                presentAppMessage(it, overrideImpressions = true)
            } ?: run {
                Logger.verbose("Not showing stored appmessage")
                selectNextMessage(queuedMessages)?.let { message ->
                    showMessage(message)
                } ?: run {
                    // Nothing is selectable now, so the queue timer is restarted to try again on a
                    // later tick.
                    timer.start()
                }
            }
        }
    }

    override fun onEnterBackground() {
        Logger.verbose("Storing app message - handleApplicationDidEnterBackground ${displayedMessage?.id}")
        // storedMessage is set before dismissCurrent, so dismissCurrent(store = true) returns
        // early. displayedMessage and the display timer are kept for re-presentation.
        // Set here rather than on the background thread: the activity-stop listeners dismiss the view
        // right after this returns and must already see the message as stored.
        storedMessage = displayedMessage
        PNHelpers.runInBackground {
            dismissCurrent(store = true)
        }

        // Stops queue selection so no new message is chosen while the app is in background.
        timer.stop()

        // Only a running, unpaused display timer is paused. Its Timer is cancelled and dropped,
        // but its period is kept so presentMessage can schedule the remainder.
        if (displayTimer?.running == true && displayTimer?.paused == false) {
            displayTimer?.timer?.let {
                it.cancel()
                displayTimer?.paused = true
            }
            displayTimer?.timer = null
        }
    }

    override fun onOrientationChanged(newOrientation: DeviceOrientation) {
        Logger.verbose("[n] Getting orientation change handler: ${displayedMessage?.id}")
        // The 100 ms delay runs showPendingMessage on the main thread after the orientation change
        // has been delivered.
        mainHandler.postDelayed({ showPendingMessage() }, 100)
    }

    /**
     * Does nothing when presentedMessage is null. On a first showing it marks the message
     * displayed and updates the last-seen id, campaign tracking, view count and first-impression
     * record. With overrideImpressions, as when a stored message returns, that bookkeeping is
     * skipped and only the timers and view are handled.
     */
    fun presentMessage(overrideImpressions: Boolean) {
        val message = presentedMessage ?: return

        run setup@{
            if (!overrideImpressions) {
                displayedMessage = message

                // If the message's scope has no session, the rest of the setup block is skipped,
                // including the timer handling and timer.stop(). The view below is still built.
                val session = sessionManager.sessionWithScope(message.scope) ?: return@setup

                message.hasDisplayed = true

                session.trackAppMessage(message.id)
                sessionManager.lifetimeStore.store.set("am_last_seen_id", message.id)
                sessionManager.lifetimeStore.trackCampaign(message.id)

                val storage = sessionManager.lifetimeStore
                val viewCounts = storage.viewCounts()
                // Per-id view count saved as a JSON map; for example, a stored count of 2 becomes
                // 3, and an absent id becomes 1.
                viewCounts[message.id] = (viewCounts[message.id] ?: 0) + 1
                storage.store.set("am_view_count", Json.encodeToString(viewCounts))

                sessionManager.lifetimeStore.markFirstImpressionEvent(message.id)
            }

            // A paused display timer resumes where its period left off; otherwise a new one is created.
            displayTimer?.takeIf { it.paused }?.let { task ->
                if (task.running && task.paused) {
                    val period = task.period
                    // The delay is the seconds left in the current period. For example, period 10
                    // and elapsedSeconds 23 give 23 % 10 = 3, so delay is 7; the new Timer first
                    // fires after 7000 ms and then repeats every 7000 ms.
                    val delay = period - PeriodicTimerTask.elapsedSeconds % period
                    val resumedTimer = Timer(task.name ?: PNHelpers.generateName(), task.daemon)
                    val delayMillis = delay * 1000
                    resumedTimer.schedule(
                        PeriodicTimerTask(task, task.callback, TaskCallback(task)),
                        delayMillis,
                        delayMillis,
                    )
                    task.timer = resumedTimer
                    task.paused = false
                }
            } ?: run {
                // An interval of zero or less creates no auto-dismiss timer. toLong() truncates,
                // so 4.7 s becomes a 4 s period.
                val interval = message.maxDisplayTime.intervalSeconds
                if (interval > 0.0) {
                    displayTimer = PeriodicTask(task = MaxDisplayTimeTask(this), period = interval.toLong())
                }
            }

            // Stops the queue timer so no other message is selected while this one is on screen.
            timer.stop()
        }

        // The view is built off the calling thread and wired to its script handler and to an
        // AppMessageEntry dismiss listener, which routes closing back through onDismiss.
        // currentView is set only after construction.
        PNHelpers.runInBackground {
            val view =
                AppMessageView(
                    context,
                    message,
                    PushSDK.PushNotifications,
                    PushSDK.UserProfile,
                    PushSDK.EComm,
                    sdk.httpClient,
                    sdk.applicationConfigProvider.getConfig(),
                    !overrideImpressions,
                )
            view.callbacks = AppMessageViewScriptHandler(view, this, message)
            view.dismissListener = AppMessageEntry(this, message)
            currentView = view
        }
    }

    /**
     * Stores the lowercased key with its value as a condition attribute in both the lifetime and
     * the session store. It then presents the first loaded message that has the key, as passed,
     * and is eligible, without checking displayedMessage.
     */
    fun showForCondition(
        key: String,
        value: String?,
    ) {
        val attributes = hashMapOf(key.lowercase() to value)
        sessionManager.lifetimeStore.putConditionAttributes(attributes)
        sessionManager.sessionStore.putConditionAttributes(attributes)

        // Display the app message
        if (appMessages.isNotEmpty()) {
            appMessages.filter { message ->
                return@filter (
                    (
                        message.hasConditionKey(key) &&
                            message.isEligibleToDisplay(sessionManager)
                    )
                )
            }.takeIf { it.isNotEmpty() }?.firstOrNull()?.let {
                presentAppMessage(it, overrideImpressions = false)
            }
        }
    }

    /**
     * Removes the view's lifecycle listener, keyed by the view's toString(), and dismisses the
     * view with the store flag. With a stored message it returns early, keeping displayedMessage,
     * presentedMessage and displayTimer for re-presentation.
     */
    fun dismissCurrent(store: Boolean) {
        currentView?.let {
            ActivityTracker.lifecycleListeners.remove(it.toString())
            it.dismiss(store)
        }
        currentView = null

        if (storedMessage != null) {
            return
        }

        displayedMessage?.let {
            val session = sessionManager.sessionWithScope(it.scope)
            session?.trackAppMessage(it.id)

            // LIFETIME_IN_APP messages are tracked only on their scope's session, not as a
            // lifetime campaign.
            if (it.scope != PNSessionScope.LIFETIME_IN_APP) {
                sessionManager.lifetimeStore.trackCampaign(it.id)
            }
        }

        displayTimer?.stop()
        displayTimer = null

        presentedMessage = null
        displayedMessage = null
        // With the state cleared, the queue timer runs again so the next message can be picked.
        timer.start()
    }

    /**
     * Sends a GET with the stored app id and the anonymous id. LoadAppMessagesCallback or
     * LoadErrorHandler handles the response with the caller's callback. It throws RuntimeException
     * when no APP_ID is stored.
     */
    fun loadPromptMessages(callback: ((AppMessageController, Throwable?) -> Unit)?) {
        if (promptsLoading) {
            return
        }

        promptsLoading = true

        Logger.verbose("[n] Loading prompt app messages")

        val appId =
            settingsManager.store.getString(PNSettingsKey.APP_ID.key)
                ?: throw RuntimeException("[n] Unable to load prompt app messages")

        val request = RequestBuilder().setMethod(HttpMethod.GET, null)
        val anonymousId = sdk.settings.getOrCreateAnonymousId()
        request.url = "${PushSDK.host}/app-messages/subscriber?sdk_key=$appId&piid=$anonymousId"

        sdk.httpClient.send(
            HttpRequest(request),
            LoadAppMessagesCallback(this, callback),
            LoadErrorHandler(this, callback),
        )
    }

    /**
     * Uses the copy with the same id from appMessages rather than the passed object, so a message
     * missing from the loaded list is not shown. Eligibility is checked with
     * overrideOtherEligibilityChecks = false.
     */
    fun showMessage(selectedMessage: PNAppMessage) {
        if (displayedMessage != null) {
            return
        }

        val messageId = selectedMessage.id

        // displayedMessage is already null here because of the early return, so in practice only
        // currentView decides the branch.
        if (displayedMessage == null && currentView == null) {
            val message = (appMessages.firstOrNull { it.id == messageId })

            if (message == null) {
                Logger.warn("[n] No matching AppMessage found for $messageId")
                return
            }

            if (!message.isEligibleToDisplay(sessionManager, overrideOtherEligibilityChecks = false)) {
                Logger.verbose("[n] PNAppMessage $messageId display conditions not satisifed")
                return
            }

            presentAppMessage(message, overrideImpressions = false)
        } else {
            Logger.warn("[n] AppMessage is already being displayed")
        }
    }

    /**
     * The IAM_IMPRESSION event is sent only when impressions are not overridden, so a stored
     * message shown again is not counted twice. The lifecycle callback runs before presentation
     * starts.
     */
    fun presentAppMessage(
        message: PNAppMessage,
        overrideImpressions: Boolean,
    ) {
        presentedMessage = message
        if (!overrideImpressions) {
            val event = PNTrackedEvent.create(context, PNTrackedEventAction.IAM_IMPRESSION)
            event.applyAppMessageData(message)
            eventManager.track(event)
        }
        sdk.appMessageLifecycleCallbacks?.onPushSDKWillPresentAppMessage(message)
        presentMessage(overrideImpressions)
    }

    /**
     * Acts on OPEN_URL and PROMPT_NOTIFICATIONS only. CLOSE and NONE do nothing here.
     */
    fun handleInteraction(interaction: PNAppMessageInteraction) {
        when (interaction.type) {
            PNAppMessageInteractionType.OPEN_URL -> {
                try {
                    interaction.landingURL?.let { landingURL ->
                        val intent =
                            Intent(Intent.ACTION_VIEW, Uri.parse(landingURL))
                                .apply {
                                    // FLAG_ACTIVITY_NEW_TASK is required because the intent is
                                    // started from the application context rather than an
                                    // activity.
                                    setFlags(
                                        Intent.FLAG_ACTIVITY_NEW_TASK
                                            or Intent.FLAG_ACTIVITY_SINGLE_TOP
                                            or Intent.FLAG_ACTIVITY_CLEAR_TOP,
                                    )
                                }

                        try {
                            if (intent.resolveActivity(context.packageManager) != null) {
                                context.startActivity(intent)
                                // Leaves the let block after a successful start, so the warning
                                // below logs only when no activity resolves or startActivity
                                // throws.
                                return@let
                            }
                        } catch (ex: Exception) {
                            Logger.error(ex.stackTraceToString())
                        }
                        Logger.warn("ActivityNotFound - AppMessage action $landingURL not found")
                    }
                } catch (ex: Exception) {
                    // Exceptions that escape the inner block are reported as an ERROR event with
                    // their description and logged.
                    eventManager.track(PNTrackedEventAction.ERROR, hashMapOf("error_description" to ex.toString()))
                    Logger.error(ex.stackTraceToString())
                }
            }
            PNAppMessageInteractionType.PROMPT_NOTIFICATIONS -> {
                PushSDK.showNativeNotificationPermissionPrompt { _, _ -> }
            }
            PNAppMessageInteractionType.CLOSE,
            PNAppMessageInteractionType.NONE,
            -> return
        }
    }

    /**
     * Returns the best candidate, or null when none passes the filter or the global frequency cap
     * is already met.
     */
    fun selectNextMessage(messages: List<PNAppMessage>): PNAppMessage? {
        val sortedMessages =
            messages
                .filter { message ->
                    val lastSeen: Date? = sessionManager.lifetimeStore.lastSeenWithId(message.id)
                    val latest: Date
                    if (lastSeen != null) {
                        // Shifts the returned Date forward in place by redisplayFcap seconds. For
                        // example, last seen at t with fcap 600 makes the message eligible from t
                        // + 600 s, and only if redisplayEnabled. A never-seen message passes this
                        // test whatever redisplayEnabled is.
                        lastSeen.time += message.redisplayFcap.toLong() * 1000
                        latest = lastSeen
                    } else {
                        latest = Date()
                    }

                    (message.redisplayEnabled && latest <= Date() || lastSeen == null) &&
                        message.isEligibleToDisplay(sessionManager)
                }
                .sortedWith { a, b -> comparePriority(this, a, b) }

        // Without a configured cap, the defaults allow 1 impression per 300 seconds.
        val globalFcap = sdk.applicationConfigProvider.getConfig()?.appMessageFrequencyCap?.occurrences ?: 1
        val globalFcapInterval =
            sdk.applicationConfigProvider.getConfig()?.appMessageFrequencyCap?.intervalSeconds ?: 300.00
        // The global cap is checked only when a config is present; with no config the top message
        // is returned unchecked.
        sortedMessages.firstOrNull()?.let { selectedMessage ->
            sdk.applicationConfigProvider.getConfig()?.let { config ->
                val startDate = Date()
                startDate.time -= (1000 * globalFcapInterval).toLong()
                val startTime = startDate.time

                // Counts impressions of every campaign inside the window. For example, interval
                // 300, cap 1 and one impression 120 s ago give 1 >= 1, so null is returned.
                val impressions =
                    sessionManager.lifetimeStore
                        .impressionDatesWithCampaignId()
                        .flatMap { it.value }
                        .count { it.toLong() > startTime }

                if (impressions >= globalFcap) {
                    // am_last_not_shown remembers the last blocked id, so the IAM_NOT_SHOWN event
                    // is not sent again for the same message on later ticks.
                    if (config.sdkDebugEventsEnabled &&
                        sessionManager.lifetimeStore.store.preferences.getInt("am_last_not_shown", 0) != selectedMessage.id
                    ) {
                        Logger.debug("Global FCap of $globalFcap App Message(s) has been met in the last $globalFcapInterval seconds")
                        sessionManager.lifetimeStore.store.set("am_last_not_shown", selectedMessage.id)
                        val event = PNTrackedEvent.create(context, PNTrackedEventAction.IAM_NOT_SHOWN)
                        event.applyAppMessageData(
                            appMessage = selectedMessage,
                            reason = "APP_MESSAGE_FCAP_MET",
                        )
                        eventManager.track(event)
                    }
                    return null
                }
            }

            return selectedMessage
        }

        return null
    }
}
