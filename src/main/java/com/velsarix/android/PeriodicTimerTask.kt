package com.velsarix.android

import java.util.TimerTask

/**
 * The [TimerTask] behind a [PeriodicTask]: runs [work] on each tick unless the task is paused.
 */
internal class PeriodicTimerTask(
    private val task: PeriodicTask,
    private val work: (TaskCallback) -> Unit,
    private val callback: TaskCallback,
) : TimerTask() {
    init {
        lastScheduledAt = System.currentTimeMillis()
    }

    override fun run() {
        lastScheduledAt = System.currentTimeMillis()
        if (!task.paused) work(callback)
    }

    companion object {
        @Volatile private var lastScheduledAt = System.currentTimeMillis()

        /** Seconds since the latest timer task was scheduled or ran. */
        val elapsedSeconds: Long get() = (System.currentTimeMillis() - lastScheduledAt) / 1000
    }
}
