package com.velsarix.android

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit

/**
 * Accesses the actual [SharedPreferences] API for a named preference file
 * This abstracts away the verbose syntax for setting integral vs string values
 */
internal class PreferenceStore(
    context: Context,
    fileName: String,
    mode: Int = Context.MODE_PRIVATE
) {
    /**
     * MODE_PRIVATE by default limits the file to this app.
     */
    val preferences: SharedPreferences = context.getSharedPreferences(fileName, mode)

    companion object {
        // A null value removes the key, so set(k, null) deletes it. Other types, Double included,
        // throw before the edit is applied or committed, so nothing is written.
        internal fun writeValue(edit: SharedPreferences.Editor, k: String, value: Any?) {
            when (value) {
                null -> edit.remove(k)
                is String -> edit.putString(k, value)
                is Int -> edit.putInt(k, value)
                is Float -> edit.putFloat(k, value)
                is Boolean -> edit.putBoolean(k, value)
                is Long -> edit.putLong(k, value)
                else -> throw UnsupportedOperationException("Unsupported type ${value.javaClass.kotlin.qualifiedName} for key $k")
            }
        }
    }

    /**
     * Writes [value] under [k] using [SharedPreferences.Editor.apply], which commits changes
     * to memory and then asynchronously commits them to disk
     */
    operator fun set(k: String, value: Any?) =
        preferences.edit {
            // apply updates memory at once, so an immediate read sees the value while the disk
            // write finishes later.
            writeValue(
                this,
                k,
                value
            )
        }

    /**
     * Writes [value] under [k] using [SharedPreferences.Editor.commit], which
     * writes its preferences out to persistent storage synchronously
     */
    fun setNow(k: String, value: Any?) =
        preferences.edit(commit = true) {
            // commit blocks the calling thread until the write reaches storage.
            writeValue(
                this,
                k,
                value
            )
        }

    /**
     * @param k String key to remove value from preferences file
     */
    fun remove(k: String) =
        preferences.edit {
            remove(
                k
            )
        }

    /**
     * Returns null when the key is missing. A value stored under another type makes getString
     * throw ClassCastException.
     */
    fun getString(k: String): String? = preferences.getString(k, null)
}
