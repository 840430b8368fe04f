package com.velsarix.android.util

import com.velsarix.android.extensions.JsonConfig
import kotlinx.serialization.StringFormat
import kotlinx.serialization.json.Json

/** Another access form of the SDK's one JSON setup ([JsonConfig]). */
internal object SerializationFormats {
    val json: Json get() = JsonConfig.json
    val format: StringFormat get() = JsonConfig.json
}
