// Stand-in for LeanCloud IM (AVOSCloud IM v2): an image message; sending also records the width and height.
package com.avos.avoscloud.im.v2.messages;

import android.graphics.BitmapFactory;

import com.avos.avoscloud.im.v2.AVIMMessageType;

import java.io.File;

@AVIMMessageType(type = -2)
public class AVIMImageMessage extends AVIMFileMessage {

    public AVIMImageMessage() {
    }

    public AVIMImageMessage(String localPath) {
        super(localPath);
    }

    public AVIMImageMessage(File file) {
        super(file);
    }

    public int getWidth() {
        Object width = fileMetaData.get("width");
        return width instanceof Number ? ((Number) width).intValue() : 0;
    }

    public int getHeight() {
        Object height = fileMetaData.get("height");
        return height instanceof Number ? ((Number) height).intValue() : 0;
    }

    @Override
    protected void readMetaData(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        fileMetaData.put("width", Math.max(options.outWidth, 0));
        fileMetaData.put("height", Math.max(options.outHeight, 0));
        if (options.outMimeType != null) fileMetaData.put("format", options.outMimeType);
    }
}
