// Stand-in for LeanCloud IM (AVOSCloud IM v2): a location message (text, attrs and a latitude/longitude).
package com.avos.avoscloud.im.v2.messages;

import com.avos.avoscloud.im.v2.AVIMMessageType;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

@AVIMMessageType(type = -5)
public class AVIMLocationMessage extends AVIMTypedMessage {
    private String text;
    private Map<String, Object> attrs;
    private double latitude;
    private double longitude;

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
        json.put("_lcloc", new JSONObject().put("latitude", latitude).put("longitude", longitude));
    }

    @Override
    protected void readContent(JSONObject json) throws JSONException {
        text = json.has("_lctext") ? json.getString("_lctext") : null;
        attrs = json.has("_lcattrs") ? toMap(json.getJSONObject("_lcattrs")) : null;
        JSONObject loc = json.optJSONObject("_lcloc");
        if (loc != null) {
            latitude = loc.optDouble("latitude");
            longitude = loc.optDouble("longitude");
        }
    }
}
