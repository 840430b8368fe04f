/*
 * Failure handler that logs the error, then a warning naming the calling function.
 */
package com.velsarix.android

internal class LogFailure(private val functionName: String) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        Logger.warn(error.toString())
        Logger.warn("[$functionName] Unable to load Application Config")
    }
}
