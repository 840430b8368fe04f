/*
 * Holds the key-value state passed to live-activity handlers, as a HashMap limited at build time
 * to strings, numbers, booleans and JSON elements. Values enter only through Builder, either
 * directly or through the of factories. They are read back through typed getters that return null,
 * or a given default, for a missing or mismatched entry.
 */
package com.velsarix.android.models

import kotlinx.serialization.json.JsonElement

public class ContentState private constructor(
    initialMap: Map<String, Any>
) : HashMap<String, Any>() {

    init {
        putAll(initialMap)
    }

    public fun getBoolean(key: String): Boolean? = this[key] as? Boolean

    public fun getBooleanOrDefault(key: String, defaultValue: Boolean): Boolean =
        getBoolean(key) ?: defaultValue

    /**
     * Any Number type is accepted and converted. A JsonElement entry is not a Number, so the
     * numeric getters return null for it.
     */
    public fun getDouble(key: String): Double? = (this[key] as? Number)?.toDouble()

    public fun getDoubleOrDefault(key: String, defaultValue: Double): Double =
        getDouble(key) ?: defaultValue

    public fun getFloat(key: String): Float? = (this[key] as? Number)?.toFloat()

    public fun getFloatOrDefault(key: String, defaultValue: Float): Float =
        getFloat(key) ?: defaultValue

    /**
     * Converts by truncation, so a stored 3.9 yields 3.
     */
    public fun getInt(key: String): Int? = (this[key] as? Number)?.toInt()

    public fun getIntOrDefault(key: String, defaultValue: Int): Int =
        getInt(key) ?: defaultValue

    public fun getLong(key: String): Long? = (this[key] as? Number)?.toLong()

    public fun getLongOrDefault(key: String, defaultValue: Long): Long =
        getLong(key) ?: defaultValue

    public fun getString(key: String): String? = this[key] as? String

    public fun getStringOrDefault(key: String, defaultValue: String): String =
        getString(key) ?: defaultValue

    public class Builder {
        private val values = HashMap<String, Any>()

        /**
         * Null and any other type are dropped without error, and the builder is still returned. A
         * repeated key keeps the last value.
         */
        public fun put(key: String, value: Any?): Builder {
            if (
                value != null && (
                    value is String
                    || value is Number
                    || value is Boolean
                )
            ) {
                values[key] = value
            } else if (value is JsonElement) {
                values[key] = value
            }
            return this
        }

        public fun putAll(map: Map<String, Any>): Builder {
            map.forEach { (key, value) -> put(key, value) }
            return this
        }

        /**
         * Copies values, so the builder can keep changing without affecting states already built.
         */
        public fun build(): ContentState = ContentState(HashMap(values))
    }

    public companion object {
        @JvmStatic
        public fun of(vararg pairs: Pair<String, Any>): ContentState {
            return builder().apply {
                for ((key, value) in pairs) {
                    put(key, value)
                }
            }.build()
        }

        @JvmStatic
        public fun of(map: Map<String, Any>): ContentState {
            return builder().putAll(map).build()
        }

        @JvmStatic
        public fun builder(): Builder {
            return Builder()
        }
    }
}
