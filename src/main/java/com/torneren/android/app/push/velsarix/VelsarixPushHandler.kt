package com.torneren.android.app.push.velsarix

import com.google.firebase.messaging.RemoteMessage

/**
 * Hands received pushes meant for the Velsarix SDK on to it.
 */
interface VelsarixPushHandler {

    /** Returns true if [remoteMessage] was handed to the SDK. */
    fun process(remoteMessage: RemoteMessage): Boolean
}
