// Stand-in for LeanCloud (AVOSCloud SDK): the application context and the app keys, kept in process.
package com.avos.avoscloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AVOSCloud {
    public static Context applicationContext;
    private static String applicationId;
    private static String clientKey;
    private static Handler handler;

    public static void initialize(Context context, String appId, String appKey) {
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        applicationId = appId;
        clientKey = appKey;
    }

    /** Runs the block on the main thread, after the current call returns (as the SDK's callbacks do). */
    public static void runOnMain(Runnable block) {
        synchronized (AVOSCloud.class) {
            if (handler == null) handler = new Handler(Looper.getMainLooper());
        }
        handler.post(block);
    }
}
