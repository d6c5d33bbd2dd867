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
    private String text;
    private Map<String, Object> attrs;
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

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Map<String, Object> getAttrs() {
        return attrs;
    }

    public void setAttrs(Map<String, Object> attrs) {
        this.attrs = attrs;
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
        if (text != null) json.put("_lctext", text);
        if (attrs != null) json.put("_lcattrs", toJson(attrs));
        JSONObject file = new JSONObject();
        if (fileUrl != null) file.put("url", fileUrl);
        file.put("metaData", toJson(fileMetaData));
        json.put("_lcfile", file);
    }

    @Override
    protected void readContent(JSONObject json) throws JSONException {
        text = json.has("_lctext") ? json.getString("_lctext") : null;
        attrs = json.has("_lcattrs") ? toMap(json.getJSONObject("_lcattrs")) : null;
        JSONObject file = json.optJSONObject("_lcfile");
        if (file != null) {
            fileUrl = file.has("url") ? file.getString("url") : null;
            JSONObject meta = file.optJSONObject("metaData");
            fileMetaData = meta != null ? toMap(meta) : new HashMap<String, Object>();
        }
    }
}
