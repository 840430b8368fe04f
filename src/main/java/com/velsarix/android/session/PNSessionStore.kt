package com.velsarix.android.session

import android.content.Context
import com.velsarix.android.PreferenceStore
import com.velsarix.android.extensions.JsonConfig
import java.util.concurrent.ConcurrentHashMap
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

/**
 * The app-message state of one scope (a session or the app's lifetime), saved in its own
 * preference file: what was shown when, and the condition attributes set so far.
 */
internal class PNSessionStore(context: Context, name: String) {
    val store = PreferenceStore(context, name)

    /** Condition keys of the loaded messages in this scope. */
    val conditionKeys: MutableCollection<String> = ConcurrentHashMap.newKeySet()

    /** Forgets everything this scope saved. */
    fun clear() {
        store.preferences.edit().clear().apply()
        conditionKeys.clear()
    }

    internal fun <T> read(key: String, serializer: KSerializer<T>): T? =
        store.getString(key)?.let { runCatching { JsonConfig.json.decodeFromString(serializer, it) }.getOrNull() }

    internal fun <T> write(key: String, serializer: KSerializer<T>, value: T) =
        store.set(key, JsonConfig.json.encodeToString(serializer, value))

    internal companion object {
        val attributesSerializer = MapSerializer(String.serializer(), String.serializer().nullable)
    }
}
