package com.velsarix.android.services

import android.app.Activity

import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest

import com.velsarix.android.ActivityStateListener
import com.velsarix.android.Logger

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

/**
 * Tracks visible activities in poller.foregroundCount and switches between the one-second loop and
 * the hourly worker whenever the count crosses zero.
 */
internal class ForegroundStateListener(private val poller: PermissionPoller) :
    ActivityStateListener {
    override fun onActivityChanged(activity: Activity) {
        // The first foreground activity switches from the periodic worker to in-process polling.
        if (poller.foregroundCount.getAndIncrement() == 0) {
            Logger.debug("[f] Starting foreground checker, canceling background worker")

            poller.scope.launch { PermissionPoller.pollPermissions(poller) }
            // Cancels by the same unique name used for enqueueing, so only this job is removed.
            poller.workManager.value.cancelUniqueWork(PermissionPoller.backgroundJobTag)
        }
    }

    override fun onActivityStopped(activity: Activity) {
        val remainingCount = poller.foregroundCount.decrementAndGet()
        if (remainingCount == 0) {
            Logger.debug("[f] Starting background worker, stopping foreground checker")
            // Clearing the flag and cancelling the loop ends it at once, so a quick return to the
            // foreground starts the only loop, not one beside it.
            poller.isPolling.set(false)
            poller.scope.coroutineContext.cancelChildren()

            val workRequest = PeriodicWorkRequest.Builder(
                `PNPermissionPoller$NotificationPermissionWorker`::class.java, 60, TimeUnit.MINUTES
            )
                .setConstraints(Constraints.Builder().build())
                .build()

            // UPDATE replaces an already enqueued job of the same name, so repeated trips to zero
            // never stack workers.
            poller.workManager.value
                .enqueueUniquePeriodicWork(
                    PermissionPoller.backgroundJobTag,
                    ExistingPeriodicWorkPolicy.UPDATE,
                    workRequest
                )
        }
    }
}
