/*
 * Holds the app's runtime permission groups as fixed arrays and checks whether every permission in
 * a group is usable, looking at both the app-ops mode and the granted state. PermissionCallback is
 * a TedPermission listener that shows PERMISSION_TIP as a toast on denial and does nothing on
 * grant. Subclass it to change either behavior.
 */
package com.mineza.xiaoyue.common.utils

import android.Manifest.permission as Permission
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.support.v4.app.AppOpsManagerCompat
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import com.mineza.xiaoyue.common.showToast
import com.gun0912.tedpermission.PermissionListener

object PermissionUtils {
    const val PERMISSION_TIP = "请开启权限，以保证功能正常使用"

    private val ALL_PERMISSIONS: Array<String> = arrayOf(Permission.READ_PHONE_STATE,
            Permission.WRITE_EXTERNAL_STORAGE, Permission.READ_EXTERNAL_STORAGE,
            Permission.CAMERA, Permission.RECORD_AUDIO)
    private val CAMERA_PERMISSIONS: Array<String> = arrayOf(Permission.CAMERA,
            Permission.WRITE_EXTERNAL_STORAGE, Permission.READ_EXTERNAL_STORAGE)
    private val STORAGE_PERMISSIONS: Array<String> = arrayOf(Permission.WRITE_EXTERNAL_STORAGE, Permission.READ_EXTERNAL_STORAGE)
    private val CAMERA_AUDIO_PERMISSIONS: Array<String> = arrayOf(Permission.CAMERA, Permission.RECORD_AUDIO)
    private val PHONE_PERMISSIONS: Array<String> = arrayOf(Permission.READ_PHONE_STATE)
    private val ACCOUNT_PERMISSIONS = arrayOf(Permission.GET_ACCOUNTS)

    /**
     * Each getter returns the shared array itself, so writing into it changes the group for every
     * later caller.
     */
    fun getAllPermissions() = ALL_PERMISSIONS

    fun getCameraPermissions() = CAMERA_PERMISSIONS

    fun getStoragePermissions() = STORAGE_PERMISSIONS

    fun getCameraAudioPermissions() = CAMERA_AUDIO_PERMISSIONS

    fun getPhonePermissions() = PHONE_PERMISSIONS

    fun getAccountPermissions() = ACCOUNT_PERMISSIONS

    /**
     * Below API 23, permissions are granted at install, so the result is true. Otherwise every
     * permission must pass in order: one with no app-op is skipped, one whose op is MODE_IGNORED
     * fails, and otherwise checkSelfPermission must return PERMISSION_GRANTED. For example,
     * checking CAMERA and then RECORD_AUDIO with the camera denied returns false at CAMERA without
     * checking audio. An empty list returns true.
     */
    fun hasPermissions(context: Context, vararg permissions: String): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true

        for (permission in permissions) {
            val op: String? = AppOpsManagerCompat.permissionToOp(permission)
            if (TextUtils.isEmpty(op)) continue
            // Empty ops were skipped above, so op is non-null here and the !! cannot throw.
            val result = AppOpsManagerCompat.noteProxyOp(context, op!!, context.packageName)
            if (result == AppOpsManagerCompat.MODE_IGNORED) {
                return false
            } else {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false
                }
            }
        }
        return true
    }

    open class PermissionCallback : PermissionListener {
        override fun onPermissionDenied(deniedPermissions: ArrayList<String>?) {
            showToast(PERMISSION_TIP)
        }

        override fun onPermissionGranted() = Unit
    }
}
