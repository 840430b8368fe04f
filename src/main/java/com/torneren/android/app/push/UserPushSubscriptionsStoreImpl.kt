/*
 * Keeps the user's push subscription list in SharedPreferences as a Gson JSON string, next to a
 * boolean flag marking that the user modified the list. Saving writes only the JSON and leaves the
 * flag alone; the flag is set separately through setUserModifiedSubscriptions. Reading returns the
 * stored list only when the JSON is non-blank and the flag is true, so a list saved without
 * setting the flag reads back as empty.
 */
package com.torneren.android.app.push

import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.hearst.android.hub.LOG_TAG
import java.lang.reflect.Type

private const val KEY_USER_PUSH_SUBSCRIPTIONS = "user_push_subscriptions"
private const val KEY_USER_PUSH_SUBSCRIPTIONS_MODIFIED = "user_push_subscriptions_modified"

/**
 * Implementation of [UserPushSubscriptions.LocalStore] to store user push subscriptions locally
 * using [SharedPreferences] to persist changes to storage.
 */
class UserPushSubscriptionsStoreImpl(
    private val sharedPreferences: SharedPreferences,
    private val gson: Gson
) : UserPushSubscriptions.LocalStore {
    override fun retrievePushSubscriptions(): List<PushSubscriptionItem> {
        // A missing key and a stored null both become an empty string, which the blank check below
        // turns into an empty list.
        val subscriptionsJson = sharedPreferences.getString(KEY_USER_PUSH_SUBSCRIPTIONS, "") ?: ""
        val subscriptionsLocallyModified =
            sharedPreferences.getBoolean(KEY_USER_PUSH_SUBSCRIPTIONS_MODIFIED, false)
        // Both conditions must hold: saved JSON with the flag still false yields an empty list,
        // and so does a true flag with no saved JSON.
        return if (subscriptionsJson.isNotBlank() && subscriptionsLocallyModified) {
            parseSubscriptionsJson(subscriptionsJson)
        } else {
            emptyList()
        }
    }

    /**
     * Parse the saved subscriptions string as stored in SharedPreferences using GSON.
     */
    private fun parseSubscriptionsJson(json: String): List<PushSubscriptionItem> {
        return try {
            // The anonymous TypeToken subclass keeps the generic element type, which Gson needs to
            // build PushSubscriptionItem objects rather than untyped maps.
            val typeOfList: Type =
                object : TypeToken<List<PushSubscriptionItem>>() {}.type
            gson.fromJson<List<PushSubscriptionItem>>(json, typeOfList)!!
        } catch (jPE: JsonParseException) {
            println("$LOG_TAG E: Unable to parse saved subscriptions list")
            jPE.printStackTrace()
            emptyList()
        }
    }

    override fun savePushSubscriptions(newSubscriptionsList: List<PushSubscriptionItem>) {
        try {
            val subscriptionItemsJson = gson.toJson(newSubscriptionsList)
            // apply() queues the write asynchronously, so a disk write failure is not reported
            // here; the catch only covers serialization and editor errors.
            sharedPreferences.edit()
                .putString(KEY_USER_PUSH_SUBSCRIPTIONS, subscriptionItemsJson)
                .apply()
        } catch (e: Exception) {
            println(LOG_TAG + " W: Error saving push subscriptions")
            e.printStackTrace()
        }
    }

    override fun getUserModifiedSubscriptions(): Boolean {
        return sharedPreferences.getBoolean(KEY_USER_PUSH_SUBSCRIPTIONS_MODIFIED, false)
    }

    override fun setUserModifiedSubscriptions(value: Boolean) {
        sharedPreferences.edit()
            .putBoolean(KEY_USER_PUSH_SUBSCRIPTIONS_MODIFIED, value)
            .apply()
    }
}
