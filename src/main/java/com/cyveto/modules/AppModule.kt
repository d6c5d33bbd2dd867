/*
 * Implements LifecycleModule by writing a Debug.out line for init, resume, pause, stop, low memory
 * and release; every other callback keeps the interface's empty default.
 */
package com.cyveto.modules

import android.content.Context
import com.veltetia.util.Debug

/**
 * 应用模块：输出生命周期日志。
 */
class AppModule : LifecycleModule {

    override fun onInit(context: Context) {
        Debug.out("AppModule.onInit")
    }

    override fun onResume() = Debug.out("AppModule.onResume")

    override fun onPause() = Debug.out("AppModule.onPause")

    override fun onStop() = Debug.out("AppModule.onStop")

    override fun onLowMemory() = Debug.out("AppModule.onLowMemory")

    override fun onRelease() {
        Debug.out("AppModule.onRelease")
    }
}
