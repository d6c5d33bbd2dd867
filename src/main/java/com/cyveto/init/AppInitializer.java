/*
 * One shared instance keeps the application context and a debug flag; callers chain
 * getInstance().with(context).setDebug(...).start(), and other classes such as CallStats read
 * isDebug().
 */
package com.cyveto.init;

import android.content.Context;
import android.util.Log;

/**
 * 工具库初始化：保存应用上下文与调试开关，start() 后供其他工具类使用。
 */
public class AppInitializer {

    private static final AppInitializer INSTANCE = new AppInitializer();

    private Context context;
    private boolean debug;

    public static AppInitializer getInstance() {
        return INSTANCE;
    }

    public AppInitializer with(Context context) {
        // Keeping the application context rather than the passed one avoids holding an Activity;
        // context must be non-null.
        this.context = context.getApplicationContext();
        return this;
    }

    public AppInitializer setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    /**
     * Only logs, and only when debug is on; if with() was not called first, the context prints as
     * null.
     */
    public void start() {
        if (debug) Log.d("AppInitializer", "started: " + context);
    }

    public boolean isDebug() {
        return debug;
    }
}
