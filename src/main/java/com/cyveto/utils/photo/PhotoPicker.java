package com.cyveto.utils.photo;

import android.content.Intent;

/**
 * 照片选取操作
 */
public interface PhotoPicker {


    /**
     * 拍照获取照片
     */
    void takePhoto();

    /**
     * 从图库选取照片
     */
    void pickPhoto();

    /**
     * 设置照片选取的回调
     */
    void setPickListener(PhotoPickerImpl.PickResultListener listener);

    /**
     * 设置剪切图片的尺寸参数
     */
    void setCropSize(float cropAspectX, float cropAspectY, float cropScale);


    /**
     * 用于回调页面处理新选取图片的路径
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

}
