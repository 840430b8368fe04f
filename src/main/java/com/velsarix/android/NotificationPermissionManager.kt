/*
 * Asks for the POST_NOTIFICATIONS runtime permission, which exists from API 33 (TIRAMISU), and
 * records the answer. requestPermission answers at once in three cases: on older devices, when the
 * permission is already granted, or when no callback is registered with PNPermissionActivity.
 * Otherwise it queues the caller's callback under the permission-response event name. If the user
 * is not subscribed and no permission activity is running, it then launches PNPermissionActivity.
 * handlePermissionResult maps true, false and null to granted, denied and dismissed. For each it
 * stores the authorization status, tracks an event and notifies the lifecycle callbacks, then
 * drops the queued handlers matched by ResponseMatcher.
 */
package com.velsarix.android

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import com.velsarix.android.activities.PNPermissionActivity
import com.velsarix.android.enums.PNPermissionResponse
import com.velsarix.android.enums.PNSettingsKey
import com.velsarix.android.enums.PNTrackedEventAction
import com.velsarix.android.models.PNTrackedEvent
import com.velsarix.android.models.PromptType
import com.velsarix.android.wrappers.EventHandler
import com.velsarix.android.wrappers.PendingEventStore
import com.velsarix.android.wrappers.ResponseMatcher

/**
 * Serves as the permission to check and as the key into PNPermissionActivity's callback map.
 */
private const val POST_NOTIFICATIONS = "android.permission.POST_NOTIFICATIONS"
private const val PERMISSION_TYPE = "PERMISSION_TYPE"
private const val EVENTNAME_PERMISSIONRESPONSE = "pn_iev_permissions_response"

internal class NotificationPermissionManager(
  val sdk: PushSDK
) {
  private val eventManager = sdk.eventManager
  private val context = sdk.applicationContext
  private val settings = sdk.settings
  private val eventStore = PendingEventStore()
  /**
   * Taken once at construction as the first NOTIFICATION prompt; null when the config or its
   * prompts are missing.
   */
  private val notificationPrompt = sdk.applicationConfigProvider.getConfig()?.prompts
    ?.firstOrNull { prompt -> prompt.type() == PromptType.NOTIFICATION }

  init {
    registerPermissionCallbacks()
  }

  fun requestPermission(
    callback: PermissionCallback
  ) {
    // Below API 33 notifications need no runtime permission, so the result is reported as granted.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
      handlePermissionResult(true)
      callback(true, PNPermissionResponse.GRANTED)
      return
    }

    val hasPermission = ContextCompat.checkSelfPermission(
      context,
      POST_NOTIFICATIONS
    ) == PackageManager.PERMISSION_GRANTED

    when {
      hasPermission -> {
        handlePermissionResult(true)
        callback(true, PNPermissionResponse.GRANTED)
        return
      }

      // No callback registered for this permission is treated as a denial without prompting.
      PNPermissionActivity.permissionCallbacks[POST_NOTIFICATIONS] == null -> {
        handlePermissionResult(false)
        callback(false, PNPermissionResponse.DENIED)
        return
      }
    }

    // keep the callback until a permission response arrives
    val handlers = eventStore.handlers[EVENTNAME_PERMISSIONRESPONSE]
      ?: ArrayList()
    // Handlers are appended, so several pending requests can wait at once for the same response.
    handlers.add(EventHandler(PermissionResponseHandler(callback)))
    eventStore.handlers[EVENTNAME_PERMISSIONRESPONSE] = handlers
    // Only exactly true skips the prompt; null or false both lead to launching it.
    val isSubscribed = PushSDK.PushNotifications.isSubscribed()

    if (isSubscribed != true) {
      // Yields null while any PNPermissionActivity instance is active, which stops a second prompt
      // from opening.
      val applicationContext = context.applicationContext.takeIf {
        PNPermissionActivity.activeInstances.isEmpty()
      }

      if (applicationContext != null) {
        // NEW_TASK is needed because the activity is started from the application context rather
        // than from an activity.
        val intent = Intent(applicationContext, PNPermissionActivity::class.java)
          .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP)
          .putExtra(PERMISSION_TYPE, "android.permission.POST_NOTIFICATIONS")

        applicationContext.startActivity(intent)
        eventManager.track(
          PNTrackedEvent.create(context, PNTrackedEventAction.PERMISSION_SHOWN).apply {
            applyPromptData(notificationPrompt)
          }
        )
        return
      }

      // The callback queued above stays in eventStore.
      Logger.debug("[PNPermissionActivity] Already running")
    }
  }

  fun registerPermissionCallbacks() {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
      return
    }

    PNPermissionActivity.permissionCallbacks[POST_NOTIFICATIONS] = PermissionCallbacks(this)
  }

  fun handlePermissionResult(
    isGranted: Boolean?
  ) {
    // The stored status is read before the when block below overwrites it; reversing the order
    // would hide every change.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      val currentResponse = ContextCompat.checkSelfPermission(
        context,
        POST_NOTIFICATIONS
      )
      val storedResponse = sdk.settings.getAuthorizationStatus()
      // A null stored status always counts as a change, for example on the first result or after a
      // dismissal stored null.
      val hasResponseChanged = storedResponse == null || storedResponse != currentResponse

      if (hasResponseChanged) {
        sdk.permissionLifecycleCallbacks?.onPushSDKDidReceivePermissionStatusChange(
          PNPermissionResponse.from(currentResponse)
        )
      }
    }

    when (isGranted) {
      true -> {
        Logger.debug("[k1] Permission has been granted")
        // Stores the raw PackageManager constant, the same form that is compared against the live
        // check above.
        settings.store.set(PNSettingsKey.AUTHORIZATION_STATUS.key, PackageManager.PERMISSION_GRANTED)
        settings.setDismissed(false)
        eventManager.track(
          PNTrackedEvent.create(context, PNTrackedEventAction.PERMISSION_ACCEPTED).apply {
            applyPromptData(notificationPrompt)
          }
        )
        sdk.permissionLifecycleCallbacks?.onPushSDKDidReceivePermissionResponse(
          PNPermissionResponse.GRANTED
        )
        // The follow-up task is run through PNHelpers only after a grant.
        PNHelpers.execute(PostGrantTask(this))
      }

      false -> {
        Logger.debug("[k1] Permission has been denied")
        settings.store.set(PNSettingsKey.AUTHORIZATION_STATUS.key, PackageManager.PERMISSION_DENIED)
        settings.setDismissed(false)
        eventManager.track(
          PNTrackedEvent.create(context, PNTrackedEventAction.PERMISSION_DENIED).apply {
            applyPromptData(notificationPrompt)
          }
        )
        sdk.permissionLifecycleCallbacks?.onPushSDKDidReceivePermissionResponse(
          PNPermissionResponse.DENIED
        )
      }

      null -> {
        Logger.debug("[k1] Permission has been dismissed")
        // Null rather than a denial, so the next call reports a status change and isDismissed
        // marks the difference.
        settings.store.set(PNSettingsKey.AUTHORIZATION_STATUS.key, null)
        settings.setDismissed(true)
        eventManager.track(
          PNTrackedEvent.create(context, PNTrackedEventAction.PERMISSION_DISMISSED).apply {
            applyPromptData(notificationPrompt)
          }
        )
        sdk.permissionLifecycleCallbacks?.onPushSDKDidReceivePermissionResponse(
          PNPermissionResponse.DISMISSED
        )
      }
    }

    val pending = eventStore.handlers[EVENTNAME_PERMISSIONRESPONSE]
    if (pending != null) {
      // Only handlers accepted by ResponseMatcher for this result are removed; an emptied list
      // removes the whole key.
      pending.removeAll(ResponseMatcher(isGranted))
      if (pending.isEmpty()) {
        eventStore.handlers.remove(EVENTNAME_PERMISSIONRESPONSE)
      } else {
        eventStore.handlers[EVENTNAME_PERMISSIONRESPONSE] = pending
      }
    }
  }
}
