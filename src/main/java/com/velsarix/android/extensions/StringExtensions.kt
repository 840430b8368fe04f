package com.velsarix.android.extensions

/** Turns a generated UUID into the SDK's anonymous id: lower-case hex without dashes. */
internal fun String.toAnonymousId(): String = replace("-", "").lowercase()
