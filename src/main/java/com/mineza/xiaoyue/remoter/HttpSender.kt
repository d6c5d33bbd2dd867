/*
 * Sends each message as a JSON POST to the TV and tracks whether it answers. doSend enqueues the
 * request on OkHttp's threads, and the callbacks update senderStatus there before posting listener
 * calls to the main-thread handler. create is the only way to build one.
 */
package com.mineza.xiaoyue.remoter

import android.os.Handler
import android.os.Looper
import com.veltetia.util.Debug
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

/**
 * 不支持 WebSocket 的 TV：每条消息以 HTTP POST 发到 http://ip:port/，回复（RemoteStatus JSON）交给监听器。
 * 回调在主线程。
 */
class HttpSender private constructor(ip: String?, port: Int) : MessageSender {

    private val url = "http://$ip:$port/"

    /**
     * Five-second connect, read and write timeouts bound how long an unreachable TV takes to
     * produce onFailure.
     */
    private val okHttpClient = OkHttpClient.Builder()
            .readTimeout(5, TimeUnit.SECONDS)
            .writeTimeout(5, TimeUnit.SECONDS)
            .connectTimeout(5, TimeUnit.SECONDS)
            .build()

    private val handler by lazy { Handler(Looper.getMainLooper()) }

    override var onMessageListener: OnMessageListener? = null

    /** NONE 直到第一次收到回复（OPEN）或请求失败（FAILURE） */
    override var senderStatus = SenderStatus.NONE
        private set

    override fun doSend(msg: String?) {
        Debug.d("HttpSender.doSend: $url \n $msg")
        // A null message sends nothing and changes no status.
        if (msg == null) return
        val request = Request.Builder().url(url)
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), msg))
                .build()
        okHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                Debug.printStackTrace(e)
                senderStatus = SenderStatus.FAILURE
                handler.post { onMessageListener?.onFailure(e) }
            }

            override fun onResponse(call: Call, response: Response) {
                // The body is read on the OkHttp thread, and use closes the response before
                // anything is posted.
                val text = response.use { it.body()?.string() }
                // OkHttp calls onResponse for any HTTP status, so a 500 reply also sets OPEN.
                // onOpen fires whenever the previous status was not OPEN, so a reply after NONE
                // and a reply after FAILURE both fire it.
                val opened = senderStatus != SenderStatus.OPEN
                senderStatus = SenderStatus.OPEN
                handler.post {
                    if (opened) onMessageListener?.onOpen()
                    if (!text.isNullOrEmpty()) onMessageListener?.onMessage(text)
                }
            }
        })
    }

    companion object {
        fun create(ip: String?, port: Int): HttpSender {
            return HttpSender(ip, port)
        }
    }
}
