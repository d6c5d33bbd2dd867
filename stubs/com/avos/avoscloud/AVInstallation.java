// Stand-in for LeanCloud (AVOSCloud SDK): this install's id (a UUID kept in the app's preferences) and its fields.
package com.avos.avoscloud;

import android.content.Context;
import android.content.SharedPreferences;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AVInstallation {
    private static AVInstallation current;
    private final String installationId;
    private final Map<String, Object> fields = new HashMap<>();

    private AVInstallation(String installationId) {
        this.installationId = installationId;
    }

    public static synchronized AVInstallation getCurrentInstallation() {
        if (current == null) {
            String id = null;
            SharedPreferences prefs = null;
            if (AVOSCloud.applicationContext != null) {
                prefs = AVOSCloud.applicationContext.getSharedPreferences("AVInstallation", Context.MODE_PRIVATE);
                id = prefs.getString("installationId", null);
            }
            if (id == null) {
                id = UUID.randomUUID().toString().replace("-", "");
                if (prefs != null) prefs.edit().putString("installationId", id).apply();
            }
            current = new AVInstallation(id);
        }
        return current;
    }

    public String getInstallationId() {
        return installationId;
    }

    /**
     * Values put here live only in this process's memory and are never sent anywhere, whereas the
     * SDK saves installation fields to the service with saveInBackground.
     */
    public void put(String key, Object value) {
        fields.put(key, value);
    }

    public Object get(String key) {
        if ("installationId".equals(key)) return installationId;
        return fields.get(key);
    }

    public static AVQuery<AVInstallation> getQuery() {
        return new AVQuery<>();
    }
}
