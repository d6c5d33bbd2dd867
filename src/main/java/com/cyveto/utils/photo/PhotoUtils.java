/*
 * Static helpers for checking external storage, choosing a cache directory and turning image URIs
 * into file paths. resolvePath first tries a string rewrite of file URIs under /sdcard or
 * /mnt/sdcard and falls back to querying the MediaStore DATA column. getFileExtension and
 * ensureTrailingSeparator do the string work used by PhotoHelper and PhotoPaths.
 */
package com.cyveto.utils.photo;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;

/**
 * 图片操作相关的工具类
 */

public class PhotoUtils {

    private static final String SDCARD_MNT_PATH = "/mnt/sdcard";
    private static final String SDCARD_PATH = "/sdcard";

    /**
     * 验证sd卡是否挂载
     */
    public static boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 获取用于上传图片存储的文件夹
     */
    public static File getCacheFile(Context context) {
        if (isSdCardMounted()) {
            return context.getExternalCacheDir();
        } else {
            Toast.makeText(context,
                    "无法保存上传的图片，请检查SD卡是否挂载",
                    Toast.LENGTH_LONG).show();
            // After the warning, falls back to the app's internal cache so callers still get a
            // directory.
            return context.getCacheDir();
        }
    }

    /**
     * 根据URI获取文件路径
     */
    public static String getPathFromUri(Uri uri) {
        if (uri == null || TextUtils.isEmpty(uri.getPath())) {
            return null;
        }
        String path = null;
        String uriString = Uri.decode(uri.toString());
        String sdcardPath = "file://" + SDCARD_PATH + File.separator;
        String mntSdcardPath = "file://" + SDCARD_MNT_PATH + File.separator;
        if (uriString.startsWith(sdcardPath)) {
            path = Environment.getExternalStorageDirectory().getPath() + File.separator +
                    uriString.substring(sdcardPath.length());
        } else if (uriString.startsWith(mntSdcardPath)) {
            path = Environment.getExternalStorageDirectory().getPath() + File.separator +
                    uriString.substring(mntSdcardPath.length());
        }
        return path;
    }

    /**
     * 根据URI从数据库查找文件路径
     */
    @SuppressWarnings("deprecation")
    public static String getPathFromCursor(Activity activity, Uri uri) {
        // Returns an empty string, not null, when the cursor is null or has no rows.
        String path = "";
        String[] projection = {MediaStore.Images.Media.DATA};
        // managedQuery hands the cursor to the activity to manage, so it is not closed here.
        Cursor cursor = activity.managedQuery(uri, projection, null, null, null);
        if (cursor != null) {
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                path = cursor.getString(column_index);
            }
        }
        return path;
    }

    /**
     * 解析根据URI获取文件路径
     */
    public static String resolvePath(Activity activity, Uri uri) {
        if (uri == null) {
            return null;
        }
        String path = PhotoUtils.getPathFromUri(uri);
        if(path == null || "".equals(path)) {
            path = PhotoUtils.getPathFromCursor(activity, uri);
        }
        return path;
    }

    /**
     * 根据文件路径获取文件拓展名
     */
    public static String getFileExtension(String path) {
        if (path == null || "".equals(path)) {
            return "";
        }
        // Returns the text after the last dot of the file name. For example, /a/b.png gives png,
        // and /a.b/c gives "".
        return path.lastIndexOf('.') > path.lastIndexOf('/') ? path.substring(path.lastIndexOf('.') + 1) : "";
    }

    /**
     * Ensures that the path string ends in File.separator.
     */
    public static String ensureTrailingSeparator(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        // Examples: /a/b becomes /a/b/, /a/b/ is left as is, and null or empty gives an empty
        // string.
        if (!path.endsWith("/")) {
            path += File.separator;
        }
        return path;
    }

}
