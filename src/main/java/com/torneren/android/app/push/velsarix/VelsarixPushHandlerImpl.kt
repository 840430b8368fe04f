package com.torneren.android.app.push.velsarix

import com.google.firebase.messaging.RemoteMessage
import com.hearst.android.hub.androidutils.miscellaneous.LOG_TAG
import com.torneren.android.app.utils.notification.INotificationCreator
import com.velsarix.android.PushSDK
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

private const val KEY_VELSARIX_PN_DATA = "pn_data"
private const val KEY_VELSARIX_LANDING_URL = "landing_url"

/**
 * HTV implementation of [VelsarixPushHandler]
 * Process the received push notification and hand it to the Velsarix SDK.
 */
class VelsarixPushHandlerImpl(
    private val notificationCreator: INotificationCreator
) : VelsarixPushHandler {

    /**
     * Process the received push notification. Hand it to the Velsarix SDK when it carries a landing URL.
     */
    override fun process(remoteMessage: RemoteMessage): Boolean {
        // Returns true only when the message was handed to the Velsarix SDK. Empty data, a missing
        // landing URL or any exception all return false.
        return try {
            val data = remoteMessage.data
            if (data.isEmpty()) {
                return false
            }
            val landingUrl = parseJsonField(data, KEY_VELSARIX_PN_DATA, KEY_VELSARIX_LANDING_URL)
            if (landingUrl.isNullOrEmpty()) {
                Timber.tag(this.LOG_TAG).w("VelsarixPushHandler landingUrl is null")
                return false
            }

            Timber.tag(this.LOG_TAG).d("VelsarixPushHandler push notification with landingUrl: $landingUrl")

            // Only messages whose pn_data holds a non-empty landing_url reach the SDK.
            PushSDK.handleOnMessageReceived(remoteMessage)
            true
        } catch (e: Exception) {
            Timber.tag(this.LOG_TAG).w("VelsarixPushHandler process exception: ${e.message}")
            false
        }
    }

    /**
     * Reads a string field from a JSON object stored under dataKey. For example, pn_data =
     * {"landing_url":"x"} yields "x". Returns null when the key is absent, when the payload is not
     * JSON, or when the field is missing, since getString throws JSONException.
     */
    private fun parseJsonField(data: Map<String, String>, dataKey: String, fieldName: String): String? {
        val velsarixPnData = data[dataKey] ?: return null

        return try {
            val jsonObject = JSONObject(velsarixPnData)
            jsonObject.getString(fieldName)
        } catch (e: JSONException) {
            Timber.tag(this.LOG_TAG).w(e, "Velsarix $dataKey payload is not valid JSON")
            null
        }
    }
}
