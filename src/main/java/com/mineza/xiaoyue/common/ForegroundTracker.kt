/*
 * Tracks whether the app is in the foreground and which activity is resumed, through one
 * process-wide instance. registerLifecycle must be called with the Application before any state
 * changes; its callbacks then update the shared flags. On each foreground or background switch,
 * they call the listener given to setListener. Entering the foreground is judged in
 * onActivityStarted, and leaving it from ActivityManager's process importance when an activity
 * stops. Activities are matched only by simple class name.
 */
package com.mineza.xiaoyue.common

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.veltetia.util.Debug

/**
 * app前后台切换追踪工具
 */
class ForegroundTracker private constructor() {
    /**
     * Set on resume and cleared on pause, so it is null while switching between activities and
     * while the app is in the background.
     */
    private var currentActivity: Activity? = null

    private var inForeground: Boolean = false
    private var mainActivityAlive: Boolean = false

    /**
     * Holds a single listener; setListener replaces any previous one.
     */
    private var listener: ForegroundListener? = null

    /**
     * 当前是否app进程处于前台状态
     */
    val isInForegroundState: Boolean
        get() = inForeground

    /**
     * 当前是否app进程处于后台
     */
    val isInBackground: Boolean
        get() = !inForeground
    /**
     * 当前MainActivity是否处于存在状态
     */
    val isMainActivityAliveState: Boolean
        get() = mainActivityAlive

    /**
     * 当前显示的activity是否MainActivity
     */
    val isMainActivityShowing: Boolean
        get() = isActivityNamed(currentActivity, "MainActivity")

    fun isClassActive(cla: Class<*>): Boolean {
        return isActivityNamed(currentActivity, cla.simpleName)
    }

    /**
     * Compares simple names only, so a class named MainActivity in any package matches.
     */
    fun isActivityNamed(activity: Activity?, className: String): Boolean {
        return activity != null && activity.javaClass.simpleName == className
    }

    fun isMainActivity(activity: Activity?): Boolean {
        return isActivityNamed(activity, "MainActivity")
    }

    fun registerLifecycle(application: Application) {

        application.registerActivityLifecycleCallbacks(object : ForegroundTracker.LifecycleAdapter() {

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                if (isMainActivity(activity)) {
                    mainActivityAlive = true
                }
            }

            override fun onActivityStarted(activity: Activity) {
                // The flag makes only the first start after a background period report
                // onForeground, even when several activities start.
                if (!inForeground) {// XXX:如果多个页面都执行onStart，则之执行一次刷新
                    inForeground = true
                    Debug.out("-------------------> app切换到 前台")
                    listener?.onForeground()
                }
            }

            override fun onActivityResumed(activity: Activity) {
                currentActivity = activity
            }

            override fun onActivityPaused(activity: Activity) {
                currentActivity = null
            }

            override fun onActivityStopped(activity: Activity) {
                // When one activity replaces another, the new one has already started before the
                // old one stops. So the flag is recomputed from the process importance instead of
                // being cleared, and onBackground fires only when the process is no longer
                // foreground.
                inForeground = isAppProcessRunning(application)
                if (!inForeground) {
                    Debug.out("-------------------> app切换到 后台")
                    listener?.onBackground()
                }
            }

            override fun onActivityDestroyed(activity: Activity) {
                if (isMainActivity(activity)) {
                    mainActivityAlive = false
                }
            }
        })
    }

    fun setListener(listener: ForegroundListener) {
        this.listener = listener
    }

    /**
     * Scans the running processes for one whose name equals this app's process name with
     * importance IMPORTANCE_FOREGROUND, and returns false when none matches.
     */
    private fun isAppProcessRunning(context: Context): Boolean {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val appProcessInfos = activityManager.runningAppProcesses

        for (appProcess in appProcessInfos) {

            // 本app进程处于前台时为true
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && appProcess.processName == context.applicationInfo.processName) {
                return true
            }

        }
        return false
    }


    /**
     * 自定义默认的实现，解决必须实现全部方法的限制
     */
    open class LifecycleAdapter : Application.ActivityLifecycleCallbacks {

        /**
         * Every callback is an empty default, so the anonymous object in registerLifecycle
         * overrides only the ones it needs.
         */
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

        }

        override fun onActivityStarted(activity: Activity) {

        }

        override fun onActivityResumed(activity: Activity) {

        }

        override fun onActivityPaused(activity: Activity) {

        }

        override fun onActivityStopped(activity: Activity) {

        }

        override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {

        }

        override fun onActivityDestroyed(activity: Activity) {

        }
    }

    /**
     * Both methods are called from activity lifecycle callbacks, which Android delivers on the
     * main thread.
     */
    interface ForegroundListener {
        fun onForeground()

        fun onBackground()
    }

    companion object {
        /**
         * Built lazily on first access. Java callers reach it through Companion.instance() or the
         * static getInstance().
         */
        @get:JvmName("instance")
        val instance: ForegroundTracker by lazy { ForegroundTracker() }

        @JvmStatic
        fun getInstance(): ForegroundTracker = instance
    }
}
