/*
 * Window helpers for the status bar: a white bar colour, dark status icons, a translucent bar, and
 * top padding so content clears the bar.
 */
package com.mineza.xiaoyue.common.utils

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager
import com.cyveto.utils.CommonUtils

/**
 * 状态栏处理
 */
object StatusBarHelper {

    /**
     * 白色状态栏
     */
    @JvmStatic
    fun applyStatusBar(activity: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // statusBarColor exists from Lollipop and is drawn only while the window draws system
            // bar backgrounds, so the flag is added first.
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            activity.window.statusBarColor = Color.WHITE
        }
    }

    /**
     * 深色状态栏文字（浅色背景）
     */
    @JvmStatic
    fun applyStatusBarMode(activity: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decor = activity.window.decorView
            decor.systemUiVisibility = decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }

    /**
     * 透明状态栏，内容延伸到状态栏下
     */
    @JvmStatic
    fun setTranslucent(activity: Activity) {
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
    }

    /**
     * 顶部留出状态栏高度
     */
    @JvmStatic
    fun fitStatusBar(view: View?) {
        view ?: return
        val height = CommonUtils.getStatusBarHeight(view.context)
        // The height is added to the current top padding, so top 8 and bar 24 give 32, and calling
        // again gives 56.
        view.setPadding(view.paddingLeft, view.paddingTop + height, view.paddingRight, view.paddingBottom)
    }
}
