/*
 * Response handler that ignores body, status and etag, logs success and reports
 * Result.success(true) to the callback.
 */
package com.velsarix.android

internal class SendSuccessHandler(private val callback: (Result<Boolean>) -> Unit) : (String, Int, String?) -> Unit {
    override fun invoke(body: String, status: Int, etag: String?) {
        Logger.debug("[${EventManager.TAG}] Send successful")

        callback(Result.success(true))
    }
}
