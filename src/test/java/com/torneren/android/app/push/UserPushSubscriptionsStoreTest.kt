/*
 * Robolectric tests of the push-subscriptions local store taken from Koin, checked against the
 * same shared-preferences file it writes. The first test shows that the modified flag gates reads:
 * a saved list comes back only after setUserModifiedSubscriptions(true). The second seeds
 * truncated JSON and the flag directly into the preferences and expects an empty list.
 */
package com.torneren.android.app.push

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class UserPushSubscriptionsStoreTest {

    /**
     * The same file name and private mode the store is expected to use, so the test can read its
     * raw value and seed its keys.
     */
    private val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("com.torneren.android", Context.MODE_PRIVATE)

    /** Saved subscriptions are handed back once the user has changed them. */
    @Test
    fun savedSubscriptionsComeBackOnceUserModified() {
        val store = GlobalContext.get().get<UserPushSubscriptions.LocalStore>()
        val items = listOf(PushSubscriptionItem("severe", "Severe weather", true), PushSubscriptionItem("news", "News", false))

        store.savePushSubscriptions(items)
        // Saved but not yet marked as user-modified, so the read returns empty.
        assertEquals(emptyList<PushSubscriptionItem>(), store.retrievePushSubscriptions())
        store.setUserModifiedSubscriptions(true)
        assertTrue(store.getUserModifiedSubscriptions())
        assertEquals(items, store.retrievePushSubscriptions())
        // The raw stored value is a serialized string that includes each item's title.
        assertTrue(prefs.getString("user_push_subscriptions", "")!!.contains("Severe weather"))
    }

    /** A corrupt saved list reads as empty instead of failing. */
    @Test
    fun corruptSavedListReadsEmpty() {
        // "[{" is truncated JSON; commit() writes synchronously, so both keys are on disk before
        // the store reads.
        prefs.edit().putString("user_push_subscriptions", "[{").putBoolean("user_push_subscriptions_modified", true).commit()
        val store = GlobalContext.get().get<UserPushSubscriptions.LocalStore>()
        assertEquals(emptyList<PushSubscriptionItem>(), store.retrievePushSubscriptions())
    }
}
