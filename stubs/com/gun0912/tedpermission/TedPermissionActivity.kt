// Stand-in for TedPermission (com.gun0912.tedpermission 2.x): a transparent activity that asks the framework for
// the permissions it is given and hands the answer to the waiting listener.
package com.gun0912.tedpermission

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle

class TedPermissionActivity : Activity() {

    companion object {
        const val EXTRA_PERMISSIONS = "permissions"
        const val EXTRA_REQUEST = "request"
        private const val REQUEST_CODE = 10

        private var nextId = 0
        private val listeners = HashMap<Int, PermissionListener?>()

        @Synchronized
        fun register(listener: PermissionListener?): Int {
            val id = ++nextId
            listeners[id] = listener
            return id
        }

        @Synchronized
        private fun take(id: Int): PermissionListener? = listeners.remove(id)
    }

    private var permissions: Array<String> = emptyArray()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(0, 0)
        permissions = intent.getStringArrayExtra(EXTRA_PERMISSIONS) ?: emptyArray()
        if (savedInstanceState != null) return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissions.isNotEmpty()) {
            requestPermissions(permissions, REQUEST_CODE)
        } else {
            deliver(permissions.filter { checkCallingOrSelfPermission(it) != PackageManager.PERMISSION_GRANTED })
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val denied = permissions.filterIndexed { i, _ -> grantResults.getOrNull(i) != PackageManager.PERMISSION_GRANTED }
        deliver(denied)
    }

    /**
     * Hands the denied list straight to the listener; unlike TedPermission, this stub never shows
     * a rationale or denied-message dialog first.
     */
    private fun deliver(denied: List<String>) {
        val listener = take(intent.getIntExtra(EXTRA_REQUEST, 0))
        finish()
        overridePendingTransition(0, 0)
        if (denied.isEmpty()) listener?.onPermissionGranted() else listener?.onPermissionDenied(ArrayList(denied))
    }
}
