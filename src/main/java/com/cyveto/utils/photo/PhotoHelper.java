/*
 * Launches the system camera, gallery picker and crop screen for a host Activity or support
 * Fragment, and remembers where camera and crop output will go so the caller can read it back when
 * the result arrives. Each constructor first makes sure PhotoPaths has a storage root, falling
 * back to a cache directory. openCamera and the crop methods build a destination URI before
 * launching and keep it in captureUri or cropUri. Results come back through the host's
 * onActivityResult with REQUEST_CAPTURE, REQUEST_PICK or REQUEST_CROP.
 */
package com.cyveto.utils.photo;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 图片操作相关的帮助类
 */
public class PhotoHelper {

    /* 请求码 */
    /**
     * 用于图片上传操作，调用相机的请求
     */
    public static final int REQUEST_CAPTURE = 100;
    /**
     * 用于图片上传操作，从图库选择图片的请求
     */
    public static final int REQUEST_PICK = 101;
    /**
     * 用于图片上传操作，剪切图片的请求
     */
    public static final int REQUEST_CROP = 102;

    /**
     * 用于剪切图片的参数
     */
    private static final int OUTPUT_SIZE = 300;

    /**
     * Only the field matching the constructor used is set; startActivityForResult checks fragment
     * first, so a Fragment host receives the result in its own onActivityResult.
     */
    private Activity activity;
    private Fragment fragment;

    /**
     * Content URI of the MediaStore row made by createCaptureUri; PhotoPickerImpl reads it on
     * REQUEST_CAPTURE because the camera was told to write there.
     */
    private Uri captureUri; // 相机拍照得到图片的URI路径

    public Uri getCaptureUri() {
        return captureUri;
    }

    private Uri cropUri; //  截取后图片的URI路径

    public Uri getCropUri() {
        return cropUri;
    }

    private Context context;

    public PhotoHelper(Activity activity) {
        this.activity = activity;
        this.context = activity;
        ensureStoragePath(context);
    }

    public PhotoHelper(Fragment fragment) {
        this.fragment = fragment;
        // fragment.getContext() is null while the fragment is detached, so build the helper only
        // after it is attached.
        this.context = fragment.getContext();
        ensureStoragePath(context);
    }

    private void ensureStoragePath(Context context) {
        // The storage root is static and only filled when empty, so a root set earlier through
        // PhotoPaths.setStoragePath or buildStoragePath is kept and shared by every helper.
        if (TextUtils.isEmpty(PhotoPaths.getStoragePath())) {
            PhotoPaths.setStoragePath(PhotoUtils.getCacheFile(context).getAbsolutePath());
        }
    }

    private void startActivityForResult(Intent intent, int requestCode) {
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else if (activity != null) {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * 打开相机
     */
    public void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // createCaptureUri runs before the launch so captureUri already names the target file when
        // the result comes back.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, createCaptureUri());
        startActivityForResult(intent, REQUEST_CAPTURE);
    }

    /**
     * 打开图库
     */
    public void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(Intent.createChooser(intent, "选择图片"), REQUEST_PICK);
    }

    /**
     * 截取图片
     *
     * @param uri 待截取的图片路径
     */
    public void cropImage(@NonNull Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // Square 1:1 crop scaled to OUTPUT_SIZE, 300 by 300 pixels; createCropUri runs first so
        // cropUri names the output.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, createCropUri(uri));
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", OUTPUT_SIZE);
        intent.putExtra("outputY", OUTPUT_SIZE);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        startActivityForResult(intent, REQUEST_CROP);
    }

    /**
     * 截取图片
     *
     * @param uri       待截取的图片路径
     * @param fixAspectX 图片X方向比例
     * @param fixAspectY 图片Y方向比例
     * @param fixScale   压缩参数
     */
    public void cropImageWithSize(Uri uri, float fixAspectX, float fixAspectY, float fixScale) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, createCropUri(uri));
        intent.putExtra("crop", "true");
        // Aspect values are cast separately, truncating toward zero, while output sizes multiply
        // first: aspect 4 and 3 with scale 100 give 4:3 at 400 by 300, but aspect 1.5 becomes 1
        // while 1.5 times 200 still gives 300.
        intent.putExtra("aspectX", (int) fixAspectX);
        intent.putExtra("aspectY", (int) fixAspectY);
        intent.putExtra("outputX", (int) (fixAspectX * fixScale));
        intent.putExtra("outputY", (int) (fixAspectY * fixScale));
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        startActivityForResult(intent, REQUEST_CROP);
    }

    /**
     * 设置图片的拍照图片保存路径，并返回该路径的URI
     *
     * @return 图片保存路径的URI
     */
    private Uri createCaptureUri() {
        if (PhotoUtils.isSdCardMounted()) {
            File file = new File(PhotoPaths.getCameraDir());
            if (!file.exists()) {
                file.mkdirs();
            }
            // Names are stamped to the second, so two captures within one second get the same file
            // name.
            String fileName = "camera_" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault())
                    .format(new Date()) + ".jpg";
            File image = new File(PhotoUtils.ensureTrailingSeparator(PhotoPaths.getCameraDir()) + fileName);

            // The absolute path goes into the DATA column of a new MediaStore row; the camera
            // writes to the returned URI, and getImagePath later reads this same DATA value back.
            ContentValues values = new ContentValues(1);
            values.put(MediaStore.Images.Media.DATA, image.getAbsolutePath());
            captureUri = context.getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    values);
            return captureUri;
        } else {
            Toast.makeText(context,
                    "无法保存上传的图片，请检查SD卡是否挂载",
                    Toast.LENGTH_LONG).show();
            return null;
        }
    }

    /**
     * 设置图片裁剪后的图片保存路径，并返回该路径的URI
     *
     * @param uri 参照的图片URI
     * @return 图片保存路径的URI
     */
    private Uri createCropUri(Uri uri) {
        if (PhotoUtils.isSdCardMounted()) {
            File file = new File(PhotoPaths.getCropDir());
            if (!file.exists()) {
                file.mkdirs();
            }
            String fileName = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault())
                    .format(new Date(System.currentTimeMillis()));

            // The extension follows the source image: a source resolving to /x/a.png gives
            // crop_<stamp>.png, while an unresolved path or one without an extension falls back to
            // jpg.
            String ext = PhotoUtils.getFileExtension(
                    PhotoUtils.resolvePath(fragment == null ? activity : fragment.getActivity(), uri));
            fileName = "crop_" + fileName + "." + ("".equals(ext) ? "jpg" : ext);
            cropUri = Uri.fromFile(new File(PhotoPaths.getCropDir() + File.separator + fileName));
            return cropUri;
        } else {
            Toast.makeText(context,
                    "无法保存上传的图片，请检查SD卡是否挂载",
                    Toast.LENGTH_LONG).show();
            return null;
        }
    }

    /**
     * 通过查询媒体库将URI转化为该图片在sd卡的路径
     *
     * @param uri 选取得到的图片对应的URI地址
     * @return 该图片在sd卡的路径地址
     */
    public String getImagePath(Uri uri) {
        // Looks up the DATA column through PhotoUtils.getPathFromCursor, which returns an empty
        // string when no row matches.
        return PhotoUtils.getPathFromCursor(fragment == null ? activity : fragment.getActivity(), uri);
    }

}
