/*
 * Kotlin helpers that build a ContentState from pairs, a map or a builder block, plus a reified
 * typed read. Every construction path runs through ContentState.Builder, so unsupported values are
 * dropped the same way.
 */
@file:JvmName("ContentStateKt")

package com.velsarix.android.models

public fun contentStateOf(vararg pairs: Pair<String, Any>): ContentState {
    return ContentState.of(*pairs)
}

public fun Map<String, Any>.toContentState(): ContentState {
    return ContentState.of(*this.toList().toTypedArray())
}

public fun contentStateOf(builder: ContentState.Builder.() -> Unit): ContentState {
    return ContentState.builder().apply(builder).build()
}

/**
 * Missing keys and any T outside the listed types return null. String falls back to toString, so a
 * stored 42 reads as "42", while Boolean needs an exact Boolean.
 */
public inline fun <reified T : Any> ContentState.value(key: String): T? {
    val rawValue = this[key] ?: return null

    return when (T::class) {
        Long::class -> (rawValue as? Number)?.toLong() as? T
        Int::class -> (rawValue as? Number)?.toInt() as? T
        Float::class -> (rawValue as? Number)?.toFloat() as? T
        Double::class -> (rawValue as? Number)?.toDouble() as? T
        String::class -> rawValue as? T ?: rawValue.toString() as? T
        Boolean::class -> rawValue as? T
        else -> null
    }
}

public inline fun <reified T : Any> ContentState.value(key: String, defaultValue: T): T {
    return this.value<T>(key) ?: defaultValue
}
