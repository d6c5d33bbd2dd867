// Stand-in for LeanCloud (AVOSCloud SDK): cloud functions. No cloud code runs here, so every call reports
// that the function is not available.
package com.avos.avoscloud;

import java.util.Map;

public class AVCloud {
    public static <T> void callFunctionInBackground(final String name, Map<String, ?> params, final FunctionCallback<T> callback) {
        AVOSCloud.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.done(null, new AVException(AVException.OBJECT_NOT_FOUND, "cloud function not available: " + name));
            }
        });
    }
}
