package com.torneren.android.app.push

import com.braze.Braze
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.torneren.android.app.push.twc.LightningPushHandler
import com.torneren.android.app.push.twc.StartStopPrecipitationPushHandler
import com.torneren.android.app.push.twc.TWCPushHandler
import com.torneren.android.app.push.velsarix.VelsarixPushHandler
import com.torneren.android.app.push.velsarix.VelsarixPushHandlerImpl
import com.torneren.android.app.utils.kotlinextensions.LOG_TAG
import com.torneren.android.app.utils.notification.NotificationCreator
import com.velsarix.android.PushSDK
import timber.log.Timber

/**
 * The app's FCM entry: routes each push to the SDK or to the TWC alert handlers, and hands new
 * tokens to the SDK and Braze.
 */
class HTVMessagingService : FirebaseMessagingService() {

    private val notificationCreator by lazy { NotificationCreator(applicationContext) }
    private val velsarixPushHandler: VelsarixPushHandler by lazy { VelsarixPushHandlerImpl(notificationCreator) }
    private val twcPushHandler by lazy {
        TWCPushHandler(
            LightningPushHandler(applicationContext, notificationCreator),
            StartStopPrecipitationPushHandler(applicationContext, notificationCreator)
        )
    }

    override fun onMessageReceived(message: RemoteMessage) {
        // A message with a landing URL in pn_data belongs to the SDK; any other data payload is a
        // TWC alert, which TWCPushHandler sorts by its "typ".
        val handled = velsarixPushHandler.process(message) || twcPushHandler.handle(message.data)
        Timber.tag(LOG_TAG).d("Push from ${message.from} handled: $handled")
    }

    override fun onNewToken(token: String) {
        PushSDK.handleNewToken(token)
        Braze.getInstance(applicationContext).registeredPushToken = token
    }
}
