package com.torneren.android.app.utils.kotlinextensions

/** Call form of [LOG_TAG] (kept in its own file: same JVM signature as the property's getter). */
fun Any.getLOG_TAG(): String = LOG_TAG
