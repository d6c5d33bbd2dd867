// Stand-in for LeanCloud IM (AVOSCloud IM v2): a text message with custom attributes (attrs).
package com.avos.avoscloud.im.v2.messages;

import com.avos.avoscloud.im.v2.AVIMMessageType;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

@AVIMMessageType(type = -1)
public class AVIMTextMessage extends AVIMTypedMessage {
    private String text;
    private Map<String, Object> attrs;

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

    @Override
    protected void writeContent(JSONObject json) throws JSONException {
        if (text != null) json.put("_lctext", text);
        if (attrs != null) json.put("_lcattrs", toJson(attrs));
    }

    @Override
    protected void readContent(JSONObject json) throws JSONException {
        text = json.has("_lctext") ? json.getString("_lctext") : null;
        attrs = json.has("_lcattrs") ? toMap(json.getJSONObject("_lcattrs")) : null;
    }
}
