/*
 * Reads this app's own package info: the version name, and the application icon. On
 * NameNotFoundException both log under the System.err tag and return null; getVersionName also
 * returns null for a null context.
 */
package com.cyveto.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.Log;

/**
 * 应用信息：版本名、图标。
 */
public class AppUtils {

    public static String getVersionName(Context context) {
        if (context == null) return null;
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("System.err", "AppUtils.getVersionName", e);
            return null;
        }
    }

    public static Drawable getAppIcon(Context context) {
        // Unlike getVersionName there is no null check, so context must be non-null.
        try {
            return context.getPackageManager().getApplicationIcon(context.getPackageName());
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("System.err", "AppUtils.getAppIcon", e);
            return null;
        }
    }
}
