package com.torneren.android.app.utils.kotlinextensions

/** Log tag of the receiver: its class's simple name (the full name's tail for anonymous classes). */
val Any.LOG_TAG: String
    get() = javaClass.simpleName.ifEmpty { javaClass.name.substringAfterLast('.') }
