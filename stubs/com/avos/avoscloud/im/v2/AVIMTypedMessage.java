// Stand-in for LeanCloud IM (AVOSCloud IM v2): a message whose content is a JSON object with its type number
// (_lctype), an optional text (_lctext) and custom attributes (_lcattrs); subclasses add their own fields to it.
package com.avos.avoscloud.im.v2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class AVIMTypedMessage extends AVIMMessage {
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

    public int getMessageType() {
        AVIMMessageType annotation = getClass().getAnnotation(AVIMMessageType.class);
        return annotation == null ? AVIMReservedMessageType.UnsupportedMessageType.getType() : annotation.type();
    }

    @Override
    public String getContent() {
        JSONObject json = new JSONObject();
        try {
            json.put("_lctype", getMessageType());
            writeContent(json);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }

    @Override
    public void setContent(String content) {
        parseContent(content);
    }

    void parseContent(String content) {
        if (content == null) return;
        try {
            readContent(new JSONObject(content));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Adds this message's fields to the content. */
    protected void writeContent(JSONObject json) throws JSONException {
        if (text != null) json.put("_lctext", text);
        if (attrs != null) json.put("_lcattrs", toJson(attrs));
    }

    /** Reads this message's fields from the content. */
    protected void readContent(JSONObject json) throws JSONException {
        text = json.has("_lctext") ? json.getString("_lctext") : null;
        attrs = json.has("_lcattrs") ? toMap(json.getJSONObject("_lcattrs")) : null;
    }

    /** Called once before the message leaves the sender (a file message uploads its file here). */
    protected void beforeSend() {
    }

    protected static Object toJson(Object value) {
        return value == null ? JSONObject.NULL : JSONObject.wrap(value);
    }

    protected static Map<String, Object> toMap(JSONObject json) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, fromJson(json.get(key)));
        }
        return map;
    }

    private static Object fromJson(Object value) throws JSONException {
        if (value == JSONObject.NULL) return null;
        if (value instanceof JSONObject) return toMap((JSONObject) value);
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) list.add(fromJson(array.get(i)));
            return list;
        }
        return value;
    }
}
