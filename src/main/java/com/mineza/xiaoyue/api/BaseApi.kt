/*
 * Builds the shared request parameters and holds one Retrofit ApiService for the whole process,
 * rebuilding it when ApiConfig's base URL changes. altParams and baseParams each return a new map,
 * which callers extend with withMethod and their own fields; baseParams adds the token from
 * AccountManager when one exists. Callbacks from enqueue are handed to a main-thread executor.
 */
package com.mineza.xiaoyue.api

import android.os.Handler
import android.os.Looper
import com.google.gson.GsonBuilder
import com.mineza.xiaoyue.account.AccountManager
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit

/**
 * 接口基类：公共参数与 Retrofit 服务。
 * @param videoCall 视频通话相关接口（VideoCallApi），与其它接口同一地址
 */
open class BaseApi(val videoCall: Boolean = false) {

    /**
     * 公共参数，已登录时带 token
     */
    fun baseParams(): HashMap<String, String> {
        val params = altParams()
        // The token is read at call time, so a map built before login carries none, and no token
        // field is added after logout.
        AccountManager.getInstance().tokenBean?.token?.let { params["token"] = it }
        return params
    }

    /**
     * 公共参数，不带 token
     */
    fun altParams(): HashMap<String, String> {
        // A new map is returned on each call, so one caller's added fields never reach another
        // caller's request.
        val params = HashMap<String, String>()
        params["apptoken"] = APP_TOKEN
        params["from"] = FROM
        params["version"] = VERSION
        return params
    }

    fun apiService(): ApiService = service()

    companion object {
        const val APP_TOKEN = "YOUR_APP_TOKEN"
        const val FROM = "yue-android"
        const val VERSION = "3.0"

        private var baseUrl: String? = null

        /** Call.enqueue 的回调在主线程执行（页面在回调里直接更新界面、弹 Toast） */
        private val mainThread = Executor { Handler(Looper.getMainLooper()).post(it) }
        private var service: ApiService? = null

        /** 地址改变（switchServer 或本机设置）时重建 */
        @JvmStatic
        @Synchronized
        fun service(): ApiService {
            // The URL is recomputed on every call. After switchServer(false), for example, it
            // differs from baseUrl, so a new client and service are built, while Calls already
            // made from the old service keep the old address.
            val url = ApiConfig.getBaseUrl()
            var s = service
            if (s == null || url != baseUrl) {
                val client = OkHttpClient.Builder()
                        .connectTimeout(15, TimeUnit.SECONDS)
                        .readTimeout(20, TimeUnit.SECONDS)
                        .build()
                s = Retrofit.Builder()
                        .baseUrl(url)
                        .client(client)
                        .callbackExecutor(mainThread)
                        .addConverterFactory(GsonConverterFactory.create(GsonBuilder().create()))
                        .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                        .build()
                        .create(ApiService::class.java)
                service = s
                baseUrl = url
            }
            return s!!
        }
    }
}
