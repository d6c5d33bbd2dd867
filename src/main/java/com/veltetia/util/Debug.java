/*
 * Writes log lines to Android's Log under one fixed tag, and each method returns without logging
 * while enable(false) is in effect. out and d differ only in log level, error attaches the stack
 * trace when given a Throwable, and anchor puts the caller's class, method and line in front of
 * the message.
 */
package com.veltetia.util;

import android.util.Log;

/**
 * 日志输出工具：out/d 为调试信息，error 为错误，anchor 标记调用位置（类.方法:行）。
 */
public final class Debug {

    private static final String TAG = "Debug";
    /**
     * Static and shared by every caller, so enable(false) silences all methods at once, including
     * the stack walk in anchor.
     */
    private static boolean enabled = true;

    private Debug() {
    }

    public static void enable(boolean enable) {
        enabled = enable;
    }

    public static void out(Object msg) {
        if (enabled) Log.i(TAG, String.valueOf(msg));
    }

    public static void d(Object msg) {
        if (enabled) Log.d(TAG, String.valueOf(msg));
    }

    public static void error(Object msg) {
        if (!enabled) return;
        if (msg instanceof Throwable) {
            Log.e(TAG, String.valueOf(msg), (Throwable) msg);
        } else {
            Log.e(TAG, String.valueOf(msg));
        }
    }

    public static void printStackTrace(Throwable e) {
        if (enabled && e != null) Log.e(TAG, Log.getStackTraceString(e));
    }

    /** Logs the calling position (class.method:line). */
    public static void anchor() {
        anchor(null);
    }

    public static void anchor(Object msg) {
        if (!enabled) return;
        // The top frames belong to Debug itself (anchor(Object), and also anchor() when called
        // through it), so the first frame from another class is the caller; if none is found the
        // position is an empty string.
        StackTraceElement[] trace = new Throwable().getStackTrace();
        StackTraceElement caller = null;
        for (StackTraceElement e : trace) {
            if (!e.getClassName().equals(Debug.class.getName())) {
                caller = e;
                break;
            }
        }
        String where = caller == null ? "" : caller.getClassName() + "." + caller.getMethodName() + ":" + caller.getLineNumber();
        Log.i(TAG, msg == null ? where : where + " " + msg);
    }
}
