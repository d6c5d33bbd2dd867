// Stand-in for TedPermission (com.gun0912.tedpermission 2.x): checks runtime permissions and asks for the missing
// ones through the framework's own permission request (TedPermissionActivity), then tells the listener.
package com.gun0912.tedpermission

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.support.v4.content.ContextCompat

object TedPermission {

    @JvmStatic
    fun with(context: Context): Builder = Builder(context)

    class Builder(private val context: Context) {
        private var permissions: Array<out String> = emptyArray()
        private var listener: PermissionListener? = null

        fun setPermissions(vararg permissions: String): Builder {
            this.permissions = permissions
            return this
        }

        fun setPermissionListener(listener: PermissionListener): Builder {
            this.listener = listener
            return this
        }

        // A missing listener or an empty permission list passes silently here: an empty list
        // reports granted, and a null listener gets no callback at all. TedPermission throws when
        // either was not set.
        fun check() {
            val missing = permissions.filter {
                ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED
            }
            if (missing.isEmpty()) {
                listener?.onPermissionGranted()
                return
            }
            val intent = Intent(context, TedPermissionActivity::class.java)
                    .putExtra(TedPermissionActivity.EXTRA_PERMISSIONS, missing.toTypedArray())
                    .putExtra(TedPermissionActivity.EXTRA_REQUEST, TedPermissionActivity.register(listener))
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
