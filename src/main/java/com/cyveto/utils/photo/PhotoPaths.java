/*
 * Holds one process-wide storage root in a static field and derives the camera and crop folders
 * under it; PhotoHelper fills the root when it is empty.
 */
package com.cyveto.utils.photo;

import android.os.Environment;

public class PhotoPaths {

    private static String storagePath;

    /**
     * 获取图片存储的路径
     */
    public static String getStoragePath() {
        return storagePath;
    }

    /**
     * 设置存放照片的路径
     */
    public static String setStoragePath(String path) {
        storagePath = path;
        return storagePath;
    }

    /**
     * 拼接照片存放的路径: SD + relativePath
     *
     * @param relativePath 相对路径
     */
    public static String buildStoragePath(String relativePath) {
        storagePath = PhotoUtils.ensureTrailingSeparator(Environment.getExternalStorageDirectory().getAbsolutePath()) + relativePath;
        return storagePath;
    }

    /**
     * 获取拍照结果保存的文件夹地址
     */
    public static String getCameraDir() {
        // With no root set, ensureTrailingSeparator yields an empty string and this returns the
        // relative name camera.
        return PhotoUtils.ensureTrailingSeparator(getStoragePath()) + "camera";
    }

    /**
     * 获取裁剪结果保存的文件夹地址
     */
    public static String getCropDir() {
        return PhotoUtils.ensureTrailingSeparator(getStoragePath()) + "crop";
    }

}
