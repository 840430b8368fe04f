package com.torneren.android.app.push

import com.braze.Braze

/**
 * The user's push topic subscriptions, kept on the device by a [LocalStore].
 */
class UserPushSubscriptions(
    private val localStore: LocalStore,
    private val braze: Braze,
) : UserPushSubscriptionsManager {

    /**
     * Device storage of the subscriptions.
     */
    interface LocalStore {
        /** The saved subscriptions (empty unless the user changed them). */
        fun retrievePushSubscriptions(): List<PushSubscriptionItem>
        /** Saves the subscriptions. */
        fun savePushSubscriptions(newSubscriptionsList: List<PushSubscriptionItem>)
        /** Whether the user changed the subscriptions. */
        fun getUserModifiedSubscriptions(): Boolean
        /** Marks whether the user changed the subscriptions. */
        fun setUserModifiedSubscriptions(value: Boolean)
    }
}
