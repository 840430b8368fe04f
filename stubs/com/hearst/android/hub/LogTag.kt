// Stand-in for the maker's hub library (not available): its log-tag property.
package com.hearst.android.hub

/** Log tag of the receiver: its class's simple name (the full name's tail for anonymous classes). */
val Any.LOG_TAG: String
    get() = javaClass.simpleName.ifEmpty { javaClass.name.substringAfterLast('.') }
