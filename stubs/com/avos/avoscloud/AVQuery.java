// Stand-in for LeanCloud (AVOSCloud SDK): an equality query over the fields of objects kept in process.
package com.avos.avoscloud;

import java.util.LinkedHashMap;
import java.util.Map;

public class AVQuery<T extends AVInstallation> {
    private final Map<String, Object> equalTo = new LinkedHashMap<>();

    public AVQuery<T> whereEqualTo(String key, Object value) {
        equalTo.put(key, value);
        return this;
    }

    /** True when every whereEqualTo constraint holds for the object. */
    public boolean matches(AVInstallation object) {
        for (Map.Entry<String, Object> e : equalTo.entrySet()) {
            Object v = object.get(e.getKey());
            if (v == null ? e.getValue() != null : !v.equals(e.getValue())) return false;
        }
        return true;
    }
}
