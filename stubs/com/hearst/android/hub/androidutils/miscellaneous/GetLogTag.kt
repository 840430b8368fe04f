// Stand-in for the maker's hub library (not available): call form of its log-tag property.
package com.hearst.android.hub.androidutils.miscellaneous

/** Call form of [LOG_TAG] (own file: same JVM signature as the property's getter). */
fun Any.getLOG_TAG(): String = LOG_TAG
