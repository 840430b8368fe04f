package com.velsarix.android.models

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * A message the page sends about itself rather than a user action, e.g.
 * `{"source":"WINDOW_RESIZE","data":{"payload":{"rect":{"width":320,"height":200}}}}`.
 */
@Serializable
data class PNAppMessageInternalResponse(
    val source: ResponseSource,
    val data: JsonElement? = null,
)
