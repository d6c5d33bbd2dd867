/*
 * Counts call-screen events in static counters, one per event. Each on... method increments its
 * own counter first and passes the new total to log, which writes only when AppInitializer reports
 * debug on.
 */
package com.cyveto.stats;

import android.util.Log;

import com.cyveto.init.AppInitializer;

/**
 * 通话统计：记录来电/去电界面展示与接听、拒接、取消、挂断的次数。
 */
public class CallStats {

    /**
     * All seven counters start at zero and live as long as the process; the pre-increment means
     * the first event logs 1.
     */
    private static int callInShown, callOutShown, accept, reject, cancel, callInHangUp, callOutHangUp;

    private static void log(String event, int count) {
        if (AppInitializer.getInstance().isDebug()) Log.d("CallStats", event + ": " + count);
    }

    public static void onCallInShown() {
        log("callInShown", ++callInShown);
    }

    public static void onCallOutShown() {
        log("callOutShown", ++callOutShown);
    }

    public static void onAcceptClick() {
        log("accept", ++accept);
    }

    public static void onRejectClick() {
        log("reject", ++reject);
    }

    public static void onCancelClick() {
        log("cancel", ++cancel);
    }

    public static void onCallInHangUp() {
        log("callInHangUp", ++callInHangUp);
    }

    public static void onCallOutHangUp() {
        log("callOutHangUp", ++callOutHangUp);
    }
}
