package com.torneren.android.app.push

import com.braze.Braze

/**
 * Sends the local push subscriptions to the engagement profile again.
 */
class ResyncBrazePushSubscriptions(
    private val userPushSubscriptionsManager: UserPushSubscriptionsManager,
    private val localStore: UserPushSubscriptions.LocalStore,
    private val braze: Braze,
)
