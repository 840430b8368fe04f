package com.torneren.android.app.utils.notification

/**
 * Posts the app's own notifications (the alerts it builds from push payloads).
 */
interface INotificationCreator {

    /**
     * Posts the alert of a push payload under [notificationId], replacing an earlier one with the
     * same id: "body" is its text, "title" its optional title (else [defaultTitle]). Returns whether
     * it was posted; a payload without text posts none.
     */
    fun showAlert(notificationId: Int, data: Map<String, String>, defaultTitle: String): Boolean
}
