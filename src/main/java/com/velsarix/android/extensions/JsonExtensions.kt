/*
 * Converts nested event payloads to kotlinx JSON. The list, map and string helpers all recurse
 * through toJsonElement, so values at any depth are converted the same way.
 */
package com.velsarix.android.extensions

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * Turns event payload values into JSON: maps and lists nest, enums go by name, anything else
 * unknown by its string form.
 */
internal fun Any?.toJsonElement(): JsonElement = when (this) {
    null -> JsonNull
    is JsonElement -> this
    is String -> JsonPrimitive(this)
    is Number -> JsonPrimitive(this)
    is Boolean -> JsonPrimitive(this)
    is Enum<*> -> JsonPrimitive(name)
    is Map<*, *> -> toJsonObjectElement()
    is Collection<*> -> JsonArray(map { it.toJsonElement() })
    is Array<*> -> JsonArray(map { it.toJsonElement() })
    else -> JsonPrimitive(toString())
}

internal fun List<*>.toJsonArrayElement(): JsonElement = JsonArray(map { it.toJsonElement() })

/**
 * Keys become their toString(). If two keys have the same string form, such as 1 and "1",
 * associate keeps the later value.
 */
internal fun Map<*, *>.toJsonObjectElement(): JsonElement =
    JsonObject(entries.associate { (key, value) -> key.toString() to value.toJsonElement() })

/**
 * Gives compact text; for example, mapOf("a" to listOf(1, null)) becomes {"a":[1,null]}.
 */
internal fun Map<String, Any?>.toJsonString(): String = toJsonObjectElement().toString()
