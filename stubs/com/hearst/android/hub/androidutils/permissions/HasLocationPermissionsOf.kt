// Stand-in for the maker's hub library (not available): plain-call form of its permission check.
package com.hearst.android.hub.androidutils.permissions

import android.content.Context

/** Whether [context]'s app holds location permission (own file: same JVM signature as the extension). */
fun hasLocationPermissions(context: Context): Boolean = context.hasLocationPermissions()
