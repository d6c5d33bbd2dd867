package com.mineza.xiaoyue.remoter

import android.os.Handler
import android.os.Looper
import com.veltetia.util.Debug
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString

class SocketSender private constructor(server: String?, port: Int) : MessageSender {

    private var server: String? = null

    private var okHttpClient: OkHttpClient? = null

    private var webSocketClient: WebSocket? = null

    override var onMessageListener: OnMessageListener? = null


    /**
     * Main-thread handler; lazy, so it is created on the first socket callback that posts.
     */
    private val handler by lazy { Handler(Looper.getMainLooper()) }

    override var senderStatus = SenderStatus.NONE
        private set

    /**
     * buildServer must run first, because connect reads server with !!.
     */
    init {
        buildServer(server, port)
        init()
    }

    private fun buildServer(server: String?, port: Int) {
        this.server = "ws://$server:$port"
    }


    /**
     * All three timeouts are 5 seconds. buildServer always leaves server non-null, so construction
     * always starts a connection attempt.
     */
    private fun init(){
        okHttpClient = OkHttpClient.Builder()
                .readTimeout(5, TimeUnit.SECONDS)//设置读取超时时间
                .writeTimeout(5, TimeUnit.SECONDS)//设置写的超时时间
                .connectTimeout(5, TimeUnit.SECONDS)//设置连接超时时间
                .build()
        if (server != null) {
            connect()
        }
    }

    /**
     * CONNECTING is reported synchronously on the caller's thread, and later states are posted to
     * the main thread. The first call, from init, passes no status callback, so only
     * onMessageListener hears about that attempt.
     */
    private fun connect(onStatusChange: ((status: SenderStatus) -> Unit)? = null) {
        senderStatus = SenderStatus.CONNECTING
        onStatusChange?.invoke(senderStatus)
        val request = Request.Builder().url(server!!).build()
        Debug.out("--------WebSocket.请求----------->>>>>>>${server}")
        okHttpClient?.newWebSocket(request, object : WebSocketListener() {

            //websocket连接成功
            override fun onOpen(webSocket: WebSocket?, response: Response?) {
                Debug.out("--------WebSocket.请求--------onOpen--->>>>>>>${server}")
                senderStatus = SenderStatus.OPEN
                // The socket is stored only once it opens, so doSend before this point sends
                // nothing.
                webSocketClient = webSocket
                handler.post {
                    onMessageListener?.onOpen()
                    onStatusChange?.invoke(senderStatus)
                }
            }

            //接收到消息
            override fun onMessage(webSocket: WebSocket?, text: String?) {
                Debug.out("--------WebSocket.onMessage-------text---->>>>>>>$text")
                handler.post {
                    onMessageListener?.onMessage(text)
                }
            }

            //接收到消息
            override fun onMessage(webSocket: WebSocket?, bytes: ByteString?) {
            }

            //即将关闭
            override fun onClosing(webSocket: WebSocket?, code: Int, reason: String?) {
                Debug.out("--------WebSocket.onClosing---------->>>>>>>$reason----code:$code")
                // Both onClosing and onClosed set CLOSE, so a status callback can run twice with
                // CLOSE for one shutdown. onMessageListener gets no close notification.
                senderStatus = SenderStatus.CLOSE
                handler.post {
                    onStatusChange?.invoke(senderStatus)
                }
            }

            //已经关闭
            override fun onClosed(webSocket: WebSocket?, code: Int, reason: String?) {
                Debug.out("--------WebSocket.onClosed---------->>>>>>>${code}----->>reason${reason}")
                senderStatus = SenderStatus.CLOSE
                handler.post {
                    onStatusChange?.invoke(senderStatus)
                }
            }

            //连接失败
            override fun onFailure(webSocket: WebSocket?, t: Throwable?, response: Response?) {
                Debug.out("--------WebSocket.onFailure---------->>>>>>>${webSocket?.request()?.url()}")
                Debug.printStackTrace(t)
                // FAILURE lets reconnect start a new attempt.
                senderStatus = SenderStatus.FAILURE
                handler.post {
                    onMessageListener?.onFailure(t)
                    onStatusChange?.invoke(senderStatus)
                }
            }

        })
    }

    /**
     * @param msg 消息文本
     *
     */
    override fun doSend(msg: String?) {
        Debug.d("WebSocket.doSend: request ---> ${webSocketClient?.request()?.url()} \n $msg")
        // A null message, or one sent before the first open, is dropped without error.
        msg?.let { webSocketClient?.send(it) }
    }

    fun reconnect(onStatusChange: ((status: SenderStatus) -> Unit)? = null) {
        // Reconnects after a failure or a close, or when no socket has opened and no attempt is in
        // progress.
        if ((webSocketClient == null && !senderStatus.isConnecting()) || senderStatus.isFailure() || senderStatus.isClose()) {
            // Example: with status OPEN or CONNECTING this returns without action. After CLOSE a
            // new socket is requested, and webSocketClient is replaced only once that socket
            // opens.
            connect(onStatusChange)
        }
    }

    companion object {

        /**
         * Returns a sender that is already connecting (see init).
         */
        fun create(server: String?, port: Int): SocketSender {
            return SocketSender(server, port)
        }
    }

}
