/*
 * Drives a pick flow on top of PhotoHelper: takePhoto or pickPhoto launches the camera or gallery,
 * and the host must forward its onActivityResult here. A successful capture or pick is reported to
 * the listener with its URI and MediaStore path; then, when cropping is enabled, a crop is
 * launched at once. Its result arrives later as REQUEST_CROP and goes to onCropResult. The crop
 * size fields use -1 to mean unset, in which case the helper's fixed square crop is used.
 */
package com.cyveto.utils.photo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

/**
 * 照片获取操作的实现类
 */

public class PhotoPickerImpl implements PhotoPicker {

    private PhotoHelper helper;

    /**
     * Set only by the constructors; no method changes it afterwards.
     */
    private boolean cropEnabled = false; // 是否在拍照或选图后裁剪

    /**
     * All three must differ from -1 for a custom crop; setCropSize(16, 9, 20) makes a 16:9 crop
     * output at 320 by 180.
     */
    private float cropAspectX = -1f; // 裁剪图片的比例X
    private float cropAspectY = -1f; // 裁剪图片的比例Y
    private float cropScale = -1f; // 裁剪图片的压缩比例

    private PickResultListener listener;

    public PhotoPickerImpl(Activity activity) {
        this(activity, false, null);
    }

    public PhotoPickerImpl(Activity activity, PickResultListener listener) {
        this(activity, false, listener);
    }

    public PhotoPickerImpl(Activity activity, boolean cropEnabled, PickResultListener listener) {
        this(activity, cropEnabled, listener, -1f, -1f, -1f);
    }

    public PhotoPickerImpl(Activity activity, boolean cropEnabled, PickResultListener listener
            , float cropAspectX, float cropAspectY, float cropScale) {
        helper = new PhotoHelper(activity);
        this.cropEnabled = cropEnabled;
        this.listener = listener;
        this.cropAspectX = cropAspectX;
        this.cropAspectY = cropAspectY;
        this.cropScale = cropScale;
    }

    public PhotoPickerImpl(Fragment fragment) {
        this(fragment, false, null);
    }

    public PhotoPickerImpl(Fragment fragment, PickResultListener listener) {
        this(fragment, false, listener);
    }

    public PhotoPickerImpl(Fragment fragment, boolean cropEnabled, PickResultListener listener) {
        this(fragment, cropEnabled, listener, -1f, -1f, -1f);
    }

    public PhotoPickerImpl(Fragment fragment, boolean cropEnabled, PickResultListener listener
            , float cropAspectX, float cropAspectY, float cropScale) {
        helper = new PhotoHelper(fragment);
        this.cropEnabled = cropEnabled;
        this.listener = listener;
        this.cropAspectX = cropAspectX;
        this.cropAspectY = cropAspectY;
        this.cropScale = cropScale;
    }

    @Override
    public void takePhoto() {
        helper.openCamera();
    }

    @Override
    public void pickPhoto() {
        helper.openGallery();
    }

    @Override
    public void setPickListener(PickResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void setCropSize(float aspectX, float aspectY, float scale) {
        this.cropAspectX = aspectX;
        this.cropAspectY = aspectY;
        this.cropScale = scale;
    }

    /**
     * 用于回调页面处理新选取图片的路径
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed result skips both the listener and any crop.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        Uri uri;
        switch (requestCode) {
            case PhotoHelper.REQUEST_CAPTURE:
                // The capture result's Intent is not read; the URI comes from the one the helper
                // stored before launching the camera.
                uri = helper.getCaptureUri();
                if (listener != null) {
                    listener.onCameraResult(uri, helper.getImagePath(uri));
                }
                // The listener hears about the original image before the crop screen is launched.
                handleResult(uri);
                break;
            case PhotoHelper.REQUEST_PICK:
                uri = data.getData();
                if (listener != null) {
                    listener.onPickResult(uri, helper.getImagePath(uri));
                }
                handleResult(uri);
                break;
            case PhotoHelper.REQUEST_CROP:
                uri = helper.getCropUri();
                if (listener != null) {
                    // The crop URI is a file URI, so its path is used directly instead of a
                    // MediaStore lookup.
                    listener.onCropResult(uri, uri.getPath());
                }
                break;
            default:
                // ignore
                break;
        }
    }

    /**
     * 处理拍照或图库获取的结果
     */
    private void handleResult(Uri uri) {
        if (!cropEnabled) {
            return;
        }
        if (hasCropSize()) {
            helper.cropImageWithSize(uri, cropAspectX, cropAspectY, cropScale);
        } else {
            helper.cropImage(uri);
        }
    }

    /**
     * Compares each value with -1 exactly, so any other value, even a negative one such as -2,
     * counts as set.
     */
    private Boolean hasCropSize() {
        return cropAspectX != -1 && cropAspectY != -1 && cropScale != -1;
    }

    /**
     * 获取操作回调接口
     */
    public interface PickResultListener {
        void onCameraResult(Uri uri, String path);
        void onPickResult(Uri uri, String path);

        void onCropResult(Uri uri, String path);
    }

    /**
     * Empty implementations let a caller override only the callbacks it needs.
     */
    public static class PickResultAdapter implements PickResultListener{

        @Override
        public void onCameraResult(Uri uri, String path) {

        }

        @Override
        public void onPickResult(Uri uri, String path) {

        }

        @Override
        public void onCropResult(Uri uri, String path) {

        }
    }

}
