package com.velsarix.android.services

import android.content.Context

import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

import com.velsarix.android.PushSDK

// WorkManager stores workers by class name, so the binary name is kept as it is.
class `PNPermissionPoller$NotificationPermissionWorker`(context: Context, parameters: WorkerParameters) :
    CoroutineWorker(context, parameters) {
    /**
     * Runs on the background schedule; with no SDK instance the run does nothing but still reports
     * success, so it is not retried.
     */
    override suspend fun doWork(): Result {
        val sdk = PushSDK.instanceOrNull

        if (sdk != null) {
            syncPermissionStatus(sdk)
        }

        return Result.success()
    }
}
