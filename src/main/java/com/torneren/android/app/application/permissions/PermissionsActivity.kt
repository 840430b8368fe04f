package com.torneren.android.app.application.permissions

import android.Manifest
import android.app.AlertDialog
import androidx.core.app.ActivityCompat
import com.hearst.android.hub.androidutils.permissions.hasLocationPermissions
import com.torneren.android.app.R
import com.torneren.android.app.application.HTVActivity
import com.torneren.android.app.support.events.AppStateEvent
import com.torneren.android.app.support.events.postEvent

/**
 * An activity that can ask for the runtime location permission and report back once the user
 * has answered.
 */
abstract class PermissionsActivity : HTVActivity() {

    /** Callbacks of the permission requests still waiting for an answer, by request code. */
    private val pendingPermissionCallbacks = mutableMapOf<Int, () -> Unit>()

    /**
     * Asks for the location permission unless it is already granted, first explaining why when
     * [showRationaleFirst] is set and the system suggests it. [onRequestCompletedCallback] runs
     * once the request is answered (or at once when nothing had to be asked); it reads the
     * outcome from the permission state.
     */
    fun askForLocationPermissionsWithRationaleIfNeeded(
        permissionRequestCode: Int,
        showRationaleFirst: Boolean,
        onRequestCompletedCallback: () -> Unit,
    ) {
        if (hasLocationPermissions()) {
            onRequestCompletedCallback()
            return
        }
        pendingPermissionCallbacks[permissionRequestCode] = onRequestCompletedCallback
        if (showRationaleFirst &&
            ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)
        ) {
            AlertDialog.Builder(this)
                .setMessage(R.string.location_permission_rationale)
                .setPositiveButton(android.R.string.ok) { _, _ -> requestLocationPermissions(permissionRequestCode) }
                .setOnCancelListener { pendingPermissionCallbacks.remove(permissionRequestCode)?.invoke() }
                .show()
        } else {
            requestLocationPermissions(permissionRequestCode)
        }
    }

    private fun requestLocationPermissions(requestCode: Int) {
        // The system prompt pauses this activity; Foreground must not take that for the app
        // going to the background.
        postEvent(AppStateEvent.OnAppLeftForPermissionsEvent())
        ActivityCompat.requestPermissions(this, LOCATION_PERMISSIONS, requestCode)
    }

    @Deprecated("Results of ActivityCompat.requestPermissions arrive here")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        @Suppress("DEPRECATION")
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val callback = pendingPermissionCallbacks.remove(requestCode) ?: return
        postEvent(AppStateEvent.OnAppReturnedFromPermissionsEvent())
        callback()
    }

    private companion object {
        private val LOCATION_PERMISSIONS = arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
        )
    }
}
