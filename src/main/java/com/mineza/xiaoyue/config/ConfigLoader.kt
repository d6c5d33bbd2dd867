/*
 * Fetches the app configuration at most until one is cached. If the shared cache already holds a
 * config it does nothing. Otherwise it sends an asynchronous request through the user API, caches
 * a non-null result and reports the outcome to the optional listener. The state field records
 * progress with the companion constants, and the same constants are passed as error codes to the
 * listener.
 */
package com.mineza.xiaoyue.config

import com.veltetia.util.Debug
import com.mineza.xiaoyue.api.callback.ApiCallback
import com.mineza.xiaoyue.api.impl.UserApi
import com.mineza.xiaoyue.common.model.AppConfig
import com.mineza.xiaoyue.common.model.StatusModel
import retrofit2.Call

/**
 * 配置加载器
 */
class ConfigLoader(val listener: ConfigListener? = null) {
    
    /**
     * Values for state; EMPTY, ERROR and NETWORK_ERROR also serve as the code passed to
     * ConfigListener.onError.
     */
    companion object {
        const val STATE_IDLE = 0
        const val STATE_LOADING = 1
        const val STATE_EMPTY = 2
        const val STATE_ERROR = 3
        const val STATE_NETWORK_ERROR = 4
        const val STATE_SUCCESS = 5
    }
    
    // 以 0 作为同步锁对象
    private val userApi: UserApi by lazy(0) {
        UserApi()
    }
    
    var state: Int = STATE_IDLE
    
    /**
     * 加载应用配置
     */
    fun loadConfig() {
        // 如果已经存在应用配置，则直接返回
        if (AppConfigCache.instance.appConfig != null) {
            // This early return leaves state unchanged and calls no listener method, so a caller
            // waiting for onSuccess gets no callback when the config is already cached.
            return
        }
        
        state = STATE_LOADING
        
        userApi.getAppConfig().enqueue(object : ApiCallback<AppConfig>() {
            override fun onSuccess(call: Call<StatusModel<AppConfig>>?, config: AppConfig?) {
                // A successful response without a body is reported as an error and is not cached,
                // so a later loadConfig call requests again.
                if (config == null) {
                    state = STATE_EMPTY
                    Debug.d("config is null")
                    listener?.onError(STATE_EMPTY, "暂无数据")
                    return
                }
                
                // 缓存配置数据
                AppConfigCache.instance.appConfig = config
                
                state = STATE_SUCCESS
                listener?.onSuccess(config)
            }
            
            override fun onError(code: Int, errorMsg: String) {
                state = STATE_ERROR
                listener?.onError(STATE_ERROR, errorMsg)
            }
            
            // Transport failures report a fixed message to the listener instead of the throwable's
            // text.
            override fun onFailure(call: Call<StatusModel<AppConfig>>?, t: Throwable?) {
                Debug.printStackTrace(t)
                state = STATE_NETWORK_ERROR
                listener?.onError(STATE_NETWORK_ERROR, "网络连接异常，请检查您的网络状态")
            }
        })
    }
}
