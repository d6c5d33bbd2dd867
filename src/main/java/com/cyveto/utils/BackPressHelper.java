/*
 * The last back press is kept in one static timestamp shared by all callers.
 */
package com.cyveto.utils;

/**
 * 再按一次退出：两次返回键间隔在 2 秒内时 canExit() 返回 true。
 */
public class BackPressHelper {

    private static final long EXIT_INTERVAL = 2000;
    private static long lastPressTime;

    public static boolean canExit() {
        long now = System.currentTimeMillis();
        if (now - lastPressTime < EXIT_INTERVAL) {
            // Resetting to 0 means a third quick press starts a new cycle rather than exiting
            // again.
            lastPressTime = 0;
            return true;
        }
        lastPressTime = now;
        return false;
    }
}
