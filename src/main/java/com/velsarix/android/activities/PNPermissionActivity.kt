package com.velsarix.android.activities

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Bundle
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

private const val PERMISSION_TYPE = "PERMISSION_TYPE"
private const val REQUEST_CODE = 4417

/**
 * A screen without UI that asks for the runtime permission named by its PERMISSION_TYPE extra and
 * reports the answer to [permissionCallbacks]: true granted, false denied, null dismissed.
 */
internal class PNPermissionActivity : Activity() {
    private var permission: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activeInstances.add(this)
        permission = intent.getStringExtra(PERMISSION_TYPE)
        // A recreated activity already has its request on screen.
        if (savedInstanceState == null) {
            permission?.let { requestPermissions(arrayOf(it), REQUEST_CODE) } ?: finish()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode != REQUEST_CODE) return
        // An empty result means the dialog was dismissed without an answer.
        val isGranted = grantResults.firstOrNull()?.let { it == PackageManager.PERMISSION_GRANTED }
        permission?.let { permissionCallbacks[it]?.invoke(isGranted) }
        finish()
    }

    override fun onDestroy() {
        activeInstances.remove(this)
        super.onDestroy()
    }

    companion object {
        /** Result receivers by permission name. */
        val permissionCallbacks: MutableMap<String, (Boolean?) -> Unit> = ConcurrentHashMap()

        /** Instances on screen, so only one prompt runs at a time. */
        val activeInstances: MutableSet<PNPermissionActivity> = Collections.newSetFromMap(ConcurrentHashMap())
    }
}
