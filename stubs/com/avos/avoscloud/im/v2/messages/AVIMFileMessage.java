// Stand-in for LeanCloud IM (AVOSCloud IM v2): a file message. Sending "uploads" the local file by giving the
// message a file URL (file://...) and its size; receivers get the URL and the metadata.
package com.avos.avoscloud.im.v2.messages;

import com.avos.avoscloud.im.v2.AVIMMessageType;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

@AVIMMessageType(type = -6)
public class AVIMFileMessage extends AVIMTypedMessage {
    protected String localFilePath;
    protected String fileUrl;
    protected Map<String, Object> fileMetaData = new HashMap<>();

    public AVIMFileMessage() {
    }

    public AVIMFileMessage(String localPath) {
        this.localFilePath = localPath;
    }

    public AVIMFileMessage(File file) {
        this(file.getAbsolutePath());
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public Map<String, Object> getFileMetaData() {
        return fileMetaData;
    }

    public long getSize() {
        Object size = fileMetaData.get("size");
        return size instanceof Number ? ((Number) size).longValue() : 0L;
    }

    @Override
    protected void beforeSend() {
        if (fileUrl != null || localFilePath == null) return;
        File file = new File(localFilePath);
        if (!file.isFile()) throw new IllegalStateException("file not found: " + localFilePath);
        fileUrl = "file://" + file.getAbsolutePath();
        fileMetaData.put("size", file.length());
        fileMetaData.put("name", file.getName());
        readMetaData(file);
    }

    /** Adds what the file itself tells (an image adds its size in pixels). */
    protected void readMetaData(File file) {
    }

    @Override
    protected void writeContent(JSONObject json) throws JSONException {
        super.writeContent(json);
        // Here _lcfile holds only url and metaData, while the library's file messages also carry
        // the uploaded file's objId.
        JSONObject file = new JSONObject();
        if (fileUrl != null) file.put("url", fileUrl);
        file.put("metaData", toJson(fileMetaData));
        json.put("_lcfile", file);
    }

    @Override
    protected void readContent(JSONObject json) throws JSONException {
        super.readContent(json);
        JSONObject file = json.optJSONObject("_lcfile");
        if (file != null) {
            fileUrl = file.has("url") ? file.getString("url") : null;
            JSONObject meta = file.optJSONObject("metaData");
            fileMetaData = meta != null ? toMap(meta) : new HashMap<String, Object>();
        }
    }
}
