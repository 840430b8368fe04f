package com.torneren.android.app.push

/**
 * The user's push topic subscriptions.
 */
interface UserPushSubscriptionsManager
