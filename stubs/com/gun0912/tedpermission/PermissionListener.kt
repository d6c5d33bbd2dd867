// Stand-in for TedPermission (com.gun0912.tedpermission 2.x): the result of a permission check.
package com.gun0912.tedpermission

interface PermissionListener {
    fun onPermissionGranted()

    fun onPermissionDenied(deniedPermissions: ArrayList<String>?)
}
