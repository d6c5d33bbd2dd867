/*
 * Holds the app's configuration, initialization and platform models in one process-wide instance,
 * created lazily on first access. Every field starts null and is filled by callers such as
 * ConfigLoader, so readers must handle null until then.
 */
package com.mineza.xiaoyue.config

import com.mineza.xiaoyue.common.model.AppConfig
import com.mineza.xiaoyue.common.model.AppInitialize
import com.mineza.xiaoyue.common.model.AppNotification
import com.mineza.xiaoyue.common.model.AppPlatform
import com.mineza.xiaoyue.common.model.LastVersion

/**
 * 应用配置缓存管理器
 */
class AppConfigCache private constructor() {
    
    /**
     * 应用配置
     */
    var appConfig: AppConfig? = null
    
    /**
     * 获取最后版本信息
     */
    fun getLastVersion(): LastVersion? {
        return appConfig?.lastVersion
    }
    
    /**
     * 应用初始化信息
     */
    var appInitialize: AppInitialize? = null
    
    /**
     * 获取通知信息
     */
    fun getNotification(): AppNotification? {
        return appInitialize?.notification
    }
    
    /**
     * 应用平台信息
     */
    var appPlatform: AppPlatform? = null
    
    companion object {
        /**
         * Renames the companion getter to instance() for Java callers, next to the static
         * getInstance().
         */
        @get:JvmName("instance")
        val instance: AppConfigCache by lazy {
            AppConfigCache()
        }

        @JvmStatic
        fun getInstance(): AppConfigCache = instance
    }
}
