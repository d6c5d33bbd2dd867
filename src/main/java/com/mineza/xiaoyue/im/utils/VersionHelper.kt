/*
 * Reads the app's own versionName from the package manager, either as raw text or as a float for
 * numeric comparison.
 */
package com.mineza.xiaoyue.im.utils

import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils

import com.veltetia.util.Debug

object VersionHelper {

    /**
     * 只保留第一个点，之后的点会被去掉（如 1.2.3 得到 1.23），失败时返回 -1
     */
    fun getVersionNumber(context: Context): Float {
        try {
            val versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName

            if (TextUtils.isEmpty(versionName)) {
                return -1F
            }

            // Splitting "2.10.4" yields 2, 10 and 4, giving "2.104"; a single part like "3" stays
            // "3" and parses to 3.0. dropLastWhile discards empty trailing pieces, so "1.2."
            // becomes "1.2".
            val version = buildString {
                versionName.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }
                        .toTypedArray()
                        .takeIf { it.isNotEmpty() }
                        ?.let {
                            append(it[0])

                            if (it.size > 1) {
                                append(".");

                                for (i in 1 until it.size) {
                                    append(it[i]);
                                }
                            }
                        }
            }

            // A suffix such as -beta makes parseFloat throw, which is logged and falls through to
            // -1.
            if (!TextUtils.isEmpty(version)) {
                try {
                    return java.lang.Float.parseFloat(version);
                } catch (e: Throwable) {
                    Debug.printStackTrace(e);
                }
            }
        } catch (e: Throwable) {
            Debug.printStackTrace(e);
        }

        return -1F
    }

    /**
     * Returns null when the package cannot be found, otherwise whatever versionName holds.
     */
    fun getVersionName(context: Context) : String? {
        var version: String? = null;
        try {
            val packageManager = context.packageManager;
            val packInfo = packageManager.getPackageInfo(context.packageName,0);
            version = packInfo.versionName;
        } catch (e: PackageManager.NameNotFoundException) {
            Debug.printStackTrace(e)
        }

        return version;
    }
}
