// Stand-in for the maker's hub library (not available): its log-tag helper.
package com.hearst.android.hub

/** Log tag of the receiver: its class's simple name (the full name's tail for anonymous classes). */
fun Any.getLOG_TAG(): String = javaClass.simpleName.ifEmpty { javaClass.name.substringAfterLast('.') }
