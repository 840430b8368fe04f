package com.velsarix.android.extensions

import kotlinx.serialization.json.Json

/**
 * The SDK's one JSON setup: unknown fields are skipped, absent nullable fields read as null and
 * nulls are left out when writing.
 */
internal object JsonConfig {
    val json: Json = Json {
        ignoreUnknownKeys = true
        explicitNulls = false
        coerceInputValues = true
    }
}
