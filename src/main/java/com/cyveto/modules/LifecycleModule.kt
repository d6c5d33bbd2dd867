/*
 * Declares twelve lifecycle callbacks, each with an empty default body, so an implementation
 * overrides only those it needs.
 */
package com.cyveto.modules

import android.content.Context

/**
 * 模块生命周期：由 ModuleManager 依次分发给每个已添加的模块。
 */
interface LifecycleModule {
    fun onInit(context: Context) {}
    fun onCreate() {}
    fun onStart() {}
    fun onResume() {}
    fun onPause() {}
    fun onStop() {}
    fun onDestroy() {}
    fun onLowMemory() {}
    fun onTrimMemory() {}
    fun onBackPressed() {}
    fun onNewIntent() {}
    fun onRelease() {}
}
