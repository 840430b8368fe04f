/*
 * Reconciles the cached notification authorization status with what the system reports. It runs
 * from the foreground polling loop and from the background worker. It returns early when the two
 * agree, or when permission is denied and nothing is cached. On a mismatch, it picks a tracked
 * event and a new subscriber status from the current one. Then, when the push token fetch answers,
 * it stores the token and status, notifies the permission callback, records the event, and exits
 * on denial.
 */
package com.velsarix.android.services

import android.content.pm.PackageManager
import android.os.Build

import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

import com.velsarix.android.Logger
import com.velsarix.android.PNHelpers
import com.velsarix.android.PushSDK
import com.velsarix.android.enums.PNExitReason
import com.velsarix.android.enums.PNPermissionResponse
import com.velsarix.android.enums.PNSettingsKey
import com.velsarix.android.enums.PNSubscriberStatus
import com.velsarix.android.enums.PNTrackedEventAction
import com.velsarix.android.models.PNTrackedEvent

fun syncPermissionStatus(sdk: PushSDK) {
    NotificationManagerCompat.from(sdk.applicationContext).areNotificationsEnabled()

    // A pending user deletion counts as denied whatever the system says. Before Android 13 there
    // is no runtime notification permission, so the status counts as granted.
    val systemPermissionStatus = if (sdk.settings.isUserDeletionRequested()) {
        PackageManager.PERMISSION_DENIED
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        ContextCompat.checkSelfPermission(
            sdk.applicationContext,
            android.Manifest.permission.POST_NOTIFICATIONS
        )
    } else {
        PackageManager.PERMISSION_GRANTED
    }
    val authorizationStatus = sdk.settings.getAuthorizationStatus()
    if (authorizationStatus != null && systemPermissionStatus == authorizationStatus) {
        return
    }

    val human = when (systemPermissionStatus) {
        PackageManager.PERMISSION_GRANTED -> "granted"
        PackageManager.PERMISSION_DENIED -> "denied"
        else -> "default"
    }
    val auth = when (authorizationStatus) {
        PackageManager.PERMISSION_GRANTED -> "granted"
        PackageManager.PERMISSION_DENIED -> "denied"
        else -> "default"
    }
    // Denied with no cached value is treated as the starting state, so nothing is recorded.
    if (systemPermissionStatus == PackageManager.PERMISSION_DENIED && authorizationStatus == null) {
        return
    }

    Logger.debug("[i] Found permissions mismatch. system: $human != cached: $auth")

    val context = sdk.applicationContext
    // Worked out by the same rule as systemPermissionStatus; this is the value that gets stored.
    val actualPermission = if (sdk.settings.isUserDeletionRequested()) {
        PackageManager.PERMISSION_DENIED
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        ContextCompat.checkSelfPermission(
            sdk.applicationContext,
            android.Manifest.permission.POST_NOTIFICATIONS
        )
    } else {
        PackageManager.PERMISSION_GRANTED
    }

    // A SUBSCRIBED user now denied yields MANUAL_UNSUBSCRIBED and DENIED. A DISMISSED or DENIED
    // user now granted yields TOKEN_RECEIVED and SUBSCRIBED. null to null means nothing is
    // written.
    val (trackedEvent, subscriberStatus) = when (sdk.settings.getSubscriberStatus()) {
        PNSubscriberStatus.SUBSCRIBED -> when (actualPermission) {
            PackageManager.PERMISSION_DENIED -> PNTrackedEvent.create(
                context,
                PNTrackedEventAction.MANUAL_UNSUBSCRIBED
            ) to PNSubscriberStatus.DENIED

            PackageManager.PERMISSION_GRANTED -> null to null
            else -> PNTrackedEvent.create(
                context,
                PNTrackedEventAction.UNSUBSCRIBED
            ) to PNSubscriberStatus.NOT_DETERMINED
        }

        PNSubscriberStatus.DISMISSED, PNSubscriberStatus.DENIED -> when (actualPermission) {
            PackageManager.PERMISSION_GRANTED -> PNTrackedEvent.create(
                context,
                PNTrackedEventAction.TOKEN_RECEIVED
            ) to PNSubscriberStatus.SUBSCRIBED

            else -> null to null
        }

        PNSubscriberStatus.NOT_DETERMINED -> when (actualPermission) {
            PackageManager.PERMISSION_GRANTED -> PNTrackedEvent.create(
                context,
                PNTrackedEventAction.TOKEN_RECEIVED
            ) to PNSubscriberStatus.SUBSCRIBED

            else -> null to null
        }
    }

    // When no event was chosen, the cache is left as it was, so the next call compares against the
    // same value.
    if (subscriberStatus != null && trackedEvent != null) {
        // All writes happen in this callback. A fetch error is only logged, and the status update
        // still goes ahead.
        PNHelpers.fetchToken { token, error ->
            if (error != null) {
                Logger.warn("[i] ${error.localizedMessage}")
            }
            token?.let {
                sdk.settings.store.set(PNSettingsKey.TOKEN.key, it)
            }

            // Read before the write below, so the callback fires only if the cache still differs
            // when the token arrives.
            val statusChanged = sdk.settings.getAuthorizationStatus() != actualPermission
            if (statusChanged) {
                sdk.permissionLifecycleCallbacks?.onPushSDKDidReceivePermissionStatusChange(
                    PNPermissionResponse.from(
                        actualPermission
                    )
                )
            }

            sdk.settings.setDismissed(false)
            sdk.settings.store.set(PNSettingsKey.AUTHORIZATION_STATUS.key, actualPermission)

            sdk.eventManager.track(trackedEvent)
            // Runs after the event is handed to the event manager, so the event is recorded before
            // exit handling.
            if (actualPermission == PackageManager.PERMISSION_DENIED) {
                sdk.handleExitWithReason(PNExitReason.PERMISSIONS_DENIED)
            }
        }
    }
}
