package com.velsarix.android

/**
 * Handed to a [PeriodicTask]'s work on each run, naming the task that runs it.
 */
internal class TaskCallback(val task: PeriodicTask)
