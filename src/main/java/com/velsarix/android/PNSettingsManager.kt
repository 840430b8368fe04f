/*
 * Wraps a preference store with typed reads and writes for SDK settings: app id, anonymous id,
 * cached app config, tracked event queue, authorization status and dismissal. The status checks
 * build on each other: isAuthorized reads the stored authorization int, isReadyToSubscribe adds
 * the dismissed flag and token, and hasRegisteredSubscription delegates to it. Shared instances
 * come from the companion holder.
 */
package com.velsarix.android

import android.content.Context
import android.content.pm.PackageManager
import com.velsarix.android.enums.PNSettingsKey
import com.velsarix.android.enums.PNSubscriberStatus
import com.velsarix.android.extensions.toAnonymousId
import com.velsarix.android.interfaces.SettingsProvider
import com.velsarix.android.models.PNApplicationConfig
import com.velsarix.android.models.PNTrackedEvent
import kotlinx.serialization.json.Json
import java.util.UUID

internal class PNSettingsManager(
    context: Context,
    storeName: String,
    store: PreferenceStore = PreferenceStore(context, storeName)
) : SettingsProvider {
    override val store: PreferenceStore
    /**
     * explicitNulls = false lets decoding treat absent nullable fields as null and makes encoding
     * omit null values.
     */
    val json = Json {
        explicitNulls = false
    }

    init {
        this.store = store
    }

    fun setAppId(value: String?) =
        store.set(PNSettingsKey.APP_ID.key, value)

    /**
     * Reuses a stored id if there is one; otherwise it makes a random UUID, converts it with
     * toAnonymousId and stores it, so later calls return the same value.
     */
    fun getOrCreateAnonymousId() =
        store.getString(PNSettingsKey.ANONYMOUS_ID.key) ?: UUID.randomUUID().toString().toAnonymousId()
            .also { store.set(PNSettingsKey.ANONYMOUS_ID.key, it) }

    /**
     * Malformed JSON is logged and yields null, the same as when no config is stored.
     */
    fun getAppConfig(): PNApplicationConfig? =
        store.getString(PNSettingsKey.APP_CONFIG.key)?.let { configJSON ->
            try {
                json.decodeFromString<PNApplicationConfig>(configJSON)
            } catch (exception: Exception) {
                exception.localizedMessage?.let { Logger.error(it) }
                null
            }
        }

    /**
     * Null distinguishes a status that was never stored from a stored 0.
     */
    fun getAuthorizationStatus(): Int? {
        val key = PNSettingsKey.AUTHORIZATION_STATUS.key
        return if (store.preferences.contains(key)) store.preferences.getInt(key, 0) else null
    }

    fun getSubscriberStatus() = PNSubscriberStatus.from(
        getAuthorizationStatus(),
        store.preferences.getBoolean(PNSettingsKey.IS_DISMISSED.key, false)
    )

    fun getToken() = store.getString(PNSettingsKey.TOKEN.key)
    /**
     * No stored queue, or a stored JSON null, gives an empty array; unlike getAppConfig, malformed
     * JSON throws here.
     */
    fun getTrackedEvents(): Array<PNTrackedEvent> =
        store.getString(PNSettingsKey.TRACKED_EVENT_QUEUE.key)
            ?.let { json.decodeFromString<Array<PNTrackedEvent>?>(it) } ?: emptyArray()

    fun isAuthorized(): Boolean {
        val key = PNSettingsKey.AUTHORIZATION_STATUS.key
        val status = if (store.preferences.contains(key)) store.preferences.getInt(key, 0) else null
        // Only PERMISSION_GRANTED (0) counts, and a missing key gives null and therefore false.
        return status == PackageManager.PERMISSION_GRANTED
    }

    fun isReadyToSubscribe() =
        !store.preferences.getBoolean(PNSettingsKey.IS_DISMISSED.key, false) && isAuthorized() &&
                !getToken().isNullOrEmpty()

    /** A subscription is registered once the user is authorized, not dismissed and has a token. */
    fun hasRegisteredSubscription() = isReadyToSubscribe()

    fun isUserDeletionRequested() =
        store.preferences.getBoolean(PNSettingsKey.UDR_STATUS.key, false)

    fun setDismissed(dismissed: Boolean) =
        store.set(PNSettingsKey.IS_DISMISSED.key, dismissed)

    // Shared instance per application context.
    companion object : SettingsManagerHolder()
}
