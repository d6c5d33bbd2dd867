// Stand-in for iFlytek MSC (com.iflytek.cloud): holds the "key=value,..." login parameters; no cloud login is made.
package com.iflytek.cloud;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class SpeechUtility {
    private static SpeechUtility utility;

    private final Context context;
    private final Map<String, String> params = new HashMap<>();

    private SpeechUtility(Context context, String params) {
        this.context = context;
        if (params != null) {
            for (String pair : params.split(",")) {
                int i = pair.indexOf('=');
                if (i > 0) this.params.put(pair.substring(0, i).trim(), pair.substring(i + 1).trim());
            }
        }
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        utility = new SpeechUtility(context, params);
        return utility;
    }

    public static synchronized SpeechUtility getUtility() {
        return utility;
    }

    public String getParameter(String key) {
        return params.get(key);
    }

    Context getContext() {
        return context;
    }
}
