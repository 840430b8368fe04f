package com.velsarix.android

import java.util.LinkedHashSet
import java.util.Timer

/**
 * # An object that runs a [Timer] to repeatedly execute work at a given interval
 */
internal class PeriodicTask
(
        /** The name of this task */
        val name: String? = null,
        /** The work to run at each interval. */
        private val task: (TaskCallback) -> Unit,
        /** An interval at which to run the task in seconds. */
        val period: Long = 1,
        /** A flag to indicate whether to run the task as soon as it has been initialized. Defaults to true. */
        autoStart: Boolean = true,
        val daemon: Boolean = true
)
{
    /** A [Timer] that will asynchronously run the task at the provided interval */
    var timer: Timer? = null

    /** This task is currently running */
    var running = false

    /** This task has been paused */
    var paused = false

    /** The work this task runs, for rescheduling it on a new timer. */
    val callback: (TaskCallback) -> Unit get() = task

    val listeners = LinkedHashSet<Any>()

    init {
        if (autoStart) {
            start()
        }
    }

    /**
     * Starts the task
     */
    fun start()
    {
        // Repeated start calls never create a second timer.
        if (running) return
        running = true
        timer?.cancel()

        // A cancelled Timer can't schedule again, so every start builds a new one.
        timer = Timer(name ?: PNHelpers.generateName(), daemon)
        // The first run comes after one full period, not at start. With period 30 it runs at 30000
        // ms and then every 30000 ms with fixed delay.
        timer?.schedule(PeriodicTimerTask(
                this,
                task,
                TaskCallback(this)
        ),
        period * 1000,  // Timer tasks use milliseconds, so convert seconds to ms
                period * 1000
        )
    }

    /**
     * Stops/cancels the task
     */
    fun stop()
    {
        if (!running) return
        running = false
        timer?.cancel()
        // Dropping the cancelled timer lets start build a fresh one.
        timer = null
    }
}
