/*
 * Chooses the Retrofit base URL: a system property or environment override comes first, and
 * otherwise switchServer picks the release or test address.
 */
package com.mineza.xiaoyue.api

/**
 * 接口服务器配置：正式/测试两套地址，由 switchServer 选择。
 * 系统属性 xiaoyue.api.url 或环境变量 XIAOYUE_API_URL 可把地址指向本机（运行与测试用）。
 */
object ApiConfig {
    private const val RELEASE_URL = "http://api.app.example/"
    private const val DEBUG_URL = "http://test.api.app.example/"

    /** 唯一的接口路径，所有请求以表单字段 method 区分 */
    const val API_PATH = "api"

    const val PROPERTY_URL = "xiaoyue.api.url"
    const val ENV_URL = "XIAOYUE_API_URL"

    /**
     * Volatile so that the next BaseApi.service() call sees a switch from any thread.
     */
    @Volatile
    var isRelease = true
        private set

    @JvmStatic
    fun switchServer(release: Boolean) {
        isRelease = release
    }

    @JvmStatic
    fun getBaseUrl(): String {
        val local = System.getProperty(PROPERTY_URL) ?: System.getenv(ENV_URL)
        val url = if (!local.isNullOrBlank()) local else if (isRelease) RELEASE_URL else DEBUG_URL
        // A blank override is ignored. Retrofit needs a trailing slash on the base URL, so "abc"
        // becomes "abc/".
        return if (url.endsWith("/")) url else "$url/"
    }
}
