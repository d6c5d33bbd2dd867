package com.mineza.xiaoyue.config

import com.mineza.xiaoyue.common.model.AppConfig

/**
 * 配置状态监听器
 */
interface ConfigListener {
    
    /**
     * 配置加载成功
     *
     * @param config 配置信息
     */
    fun onSuccess(config: AppConfig)
    
    /**
     * 配置加载失败
     *
     * @param code  错误码
     * @param msg   错误信息
     */
    fun onError(code: Int, msg: String)
}
