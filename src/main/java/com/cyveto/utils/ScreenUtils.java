/*
 * Reports screen width and height in pixels, preferring the measured size of an Activity's decor
 * view and falling back to the display metrics of the context's resources. The decor view measures
 * 0 until its first layout pass, so an early call or a non-Activity context gets the display
 * metrics instead.
 */
package com.cyveto.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtils {
    /**
     * 获取屏幕宽度像素值,如获取失败返回系统获取值
     * @param context getApplicationContext context
     * @return 像素值
     */
    public static int getScreenWidth(Context context) {
        // Any other context type goes straight to the display metrics.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            int windowWidth = activity.getWindow().getDecorView().getMeasuredWidth();
            if (windowWidth > 0) {
                return windowWidth;
            }
        }
        return getDisplayMetrics(context).widthPixels;
    }

    /**
     * 获取屏幕高度像素值,如获取失败返回系统获取值
     * @param context getApplicationContext context
     * @return 像素值
     */
    public static int getScreenHeight(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            int windowHeight = activity.getWindow().getDecorView().getMeasuredHeight();
            if (windowHeight > 0) {
                return windowHeight;
            }
        }
        return getDisplayMetrics(context).heightPixels;
    }

    private static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * 获取屏幕像素值,如获取失败返回系统获取值
     * @param context getApplicationContext context
     * @return 像素数组 int[]{screenWidth, screenHeight}
     */
    public static int[] getScreenSize(Context context) {
        int screenWidth = 0;
        int screenHeight = 0;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            screenWidth = activity.getWindow().getDecorView().getMeasuredWidth();
            screenHeight = activity.getWindow().getDecorView().getMeasuredHeight();
        }
        // Each dimension falls back on its own, so a measured width can pair with a
        // display-metrics height.
        if (screenWidth <= 0) {
            screenWidth = getDisplayMetrics(context).widthPixels;
        }
        if (screenHeight <= 0) {
            screenHeight = getDisplayMetrics(context).heightPixels;
        }
        return new int[] {screenWidth, screenHeight};
    }
}
