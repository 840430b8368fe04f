package com.velsarix.android

import com.velsarix.android.appmessages.AppMessageController

/** Told when an app-message load has finished: the controller, and the error if it failed. */
internal typealias AppMessagesLoadedCallback = (AppMessageController, Throwable?) -> Unit
