/*
 * Process-wide holder for the application context, filled by init. init must run before anything
 * reads context or Settings; until then context is null.
 */
package com.mineza.xiaoyue.common

import android.app.Application
import android.content.Context

/**
 * 保存应用 Context，并初始化依赖它的设置（Settings）
 */
class AppContextHolder private constructor() {

    var context: Context? = null
        private set

    fun init(app: Application) {
        context = app.applicationContext
        Settings.instance.init(app.applicationContext)
    }

    companion object {
        private val holder by lazy { AppContextHolder() }

        @JvmStatic
        fun getInstance(): AppContextHolder = holder
    }
}
