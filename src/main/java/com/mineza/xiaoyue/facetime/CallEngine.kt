/*
 * Implements CallViewCallback by forwarding call-screen actions to an AgoraEngineManager and
 * turning the engine's event callbacks back into CallView updates and toasts. createEngine has to
 * run first, because it builds the engine, derives the channel name from the two user ids and
 * registers the inner handler. After that the screen drives preview, joining, muting and camera
 * control. Remote video is attached only once the first remote frame is decoded. Teardown goes
 * through release, which the handler also calls itself when the peer goes offline with reason 0 or
 * 1.
 */
package com.mineza.xiaoyue.facetime

import android.content.Context
import com.veltetia.util.Debug
import com.veltetia.widget.Toast
import com.mineza.xiaoyue.account.AccountManager
import com.mineza.xiaoyue.cache.CacheData
import com.mineza.xiaoyue.common.showToast
import com.mineza.xiaoyue.facetime.iview.CallView
import io.agora.AgoraEngineManager
import io.agora.AgoraUtils
import io.agora.rtc.IRtcEngineEventHandler
import org.jetbrains.anko.runOnUiThread

/**
 * Bridges the call screen callbacks to the Agora engine. Every engine call goes through ?., so
 * nothing happens until createEngine has created the engine.
 */
internal class CallEngine(private val context: Context, private val listener: CallView?) : CallViewCallback {

    /**
     * Read once at construction, so createEngine and onUserOffline both compare against the user
     * who was logged in when this object was created.
     */
    private val currentUser = AccountManager.instance.user
    private val eventHandler = AgoraEventHandler()

    // 声网引擎
    private var agoraEngine: AgoraEngineManager? = null
    /**
     * Set only in createEngine for type 1 or 2. Any other type leaves it unset, and release
     * or joinChannel would then throw on reading it.
     */
    private lateinit var channel: String
    /**
     * Own uid, passed to join, leave and preview; nothing here assigns it, so it stays 0.
     */
    private var uid: Int = 0

    // 对方的id
    private var peerId: String? = null

    /**
     * Type 1 puts the own uid first and the given id second, and type 2 reverses them. For
     * example, own uid 7 and id "9" give "7&9" for type 1 and "9&7" for type 2, so a caller and
     * callee passing opposite types land in the same channel. A null current user puts the text
     * null into the name.
     */
    override fun createEngine(id: String?, type: Int) {
        agoraEngine = AgoraEngineManager(context)
        agoraEngine?.setLogFile(CacheData.instance.appFolderPath)

        peerId = id
        when (type) {
            1 -> channel = "${currentUser?.uid}&$id"
            2 -> channel = "$id&${currentUser?.uid}"
        }

        agoraEngine?.addEventHandler(eventHandler)
    }

    /**
     * Steps run in this order: leave the channel, stop the local preview, detach the event
     * handler, then release the engine.
     */
    override fun release() {
        agoraEngine?.leaveChannel(channel, uid)
        agoraEngine?.stopPreview()
        agoraEngine?.removeEventHandler(eventHandler)
        agoraEngine?.release()
    }

    override fun joinChannel() {
        agoraEngine?.joinChannel(channel, uid)
    }

    override fun setMuted(muted: Boolean) {
        agoraEngine?.mute(muted)
    }

    override fun setLocalCameraClosed(closed: Boolean) {
        // 打开/关闭媒体数据捕获
        agoraEngine?.closeCamera(closed)
    }

    override fun switchCamera() {
        // 切换摄像头
        agoraEngine?.switchCamera()
    }

    override fun setVideoProfile(landscape: Boolean) {
        // 设置视频编码的质量
        agoraEngine?.setVideoProfile(landscape)
    }

    override fun startPreview() {
        // Preview uses the own uid field. The resulting view is null when no engine exists, and it
        // goes to the listener either way.
        val surfaceView = agoraEngine?.startPreview(uid)
        listener?.setLocalView(surfaceView)
    }

    /**
     * Here uid is the remote user's id and shadows the own uid field; the view is tagged with it
     * so the screen can tell which user it shows.
     */
    override fun showRemoteView(uid: Int) {
        Debug.error("from:$uid")

        val surfaceView = agoraEngine?.createRemoteView(uid)
        surfaceView?.tag = uid

        listener?.setRemoteView(surfaceView)
    }

    inner class AgoraEventHandler : IRtcEngineEventHandler() {

        // Engine callbacks arrive off the main thread; UI work is posted to it
        private fun dispatchToUi(block: Context.() -> Unit) {
            context.runOnUiThread(block)
        }

        override fun onError(err: Int) {
            dispatchToUi {
                Debug.out("onError: ${AgoraUtils.getErrorMessage(err)}")
                // Only error 1003 reaches the screen: the camera is marked unavailable and the
                // local camera closed with the camera-open failure text; other errors are just
                // logged.
                if (err == 1003) {
                    listener?.setCameraAvailable(false)
                    listener?.closeLocalCamera(true, "打开本地摄像头失败")
                }
            }
        }

        override fun onJoinChannelSuccess(channel: String, uid: Int, elapsed: Int) {
            dispatchToUi {
                Debug.out("加入频道成功: $uid ---> channel: $channel ---> 耗时: $elapsed")
            }
        }

        override fun onUserJoined(uid: Int, elapsed: Int) {
            dispatchToUi {
                Debug.out("其他用户加入当前频道: $uid ---> 耗时: $elapsed")
                listener?.onPeerJoined()
            }
        }

        override fun onRejoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {
            dispatchToUi {
                Debug.out("重新加入频道: channel: $channel ---> uid: $uid ---> 耗时: $elapsed")
            }
        }

        override fun onLeaveChannel(stats: RtcStats?) {
            dispatchToUi {
                Debug.out("离开频道: stats ---> $stats")
            }
        }

        override fun onUserOffline(uid: Int, reason: Int) {
            dispatchToUi {
                Debug.out("其他用户离开当前频道: $uid ---- 离线原因: ${AgoraUtils.getOfflineMessage(reason)}")

                // Only offline reasons 0 and 1 end the call; other reasons are just logged. Reason
                // 0 shows the hangup toast unless the peer id equals the own uid or this side is
                // hanging up.
                if (reason == 0 || reason == 1) {
                    if (reason == 1) {
                        showToast(R.string.connection_lost)
                    } else {
                        if (currentUser?.uid != peerId) {
                            if (listener == null || !listener.isHangingUp()) {
                                showToast(R.string.call_hangup)
                            }
                        }
                    }
                    // Both ending reasons notify the listener before the engine is released.
                    listener?.onPeerHangup()
                    release()
                }
            }
        }

        override fun onConnectionInterrupted() {
            dispatchToUi {
                Debug.out("连接中断，正在尝试重连: --->")
                // Interruption only warns the user; unlike onConnectionLost, the listener is not
                // told.
                showToast(R.string.connection_interrupted)
            }
        }

        override fun onConnectionLost() {
            dispatchToUi {
                Debug.out("连接丢失: --->")
                showToast(R.string.connection_lost)
                listener?.onConnectionLost()
            }
        }

        override fun onFirstRemoteVideoDecoded(uid: Int, width: Int, height: Int, elapsed: Int) {
            dispatchToUi {
                Debug.out("远端视频接收解码: $uid ------> width: $width, height: $height, elapsed: $elapsed")
                showRemoteView(uid)
                // onPeerJoined also fires from onUserJoined, so the listener can receive it twice
                // for one peer.
                listener?.onPeerJoined()
            }
        }

        override fun onUserEnableVideo(uid: Int, enabled: Boolean) {
            dispatchToUi {
                Debug.out("其他用户启用/关闭视频: $uid ------> $enabled")
            }
        }

        override fun onUserMuteAudio(uid: Int, muted: Boolean) {
            dispatchToUi {
                Debug.out("用户静音: $uid ------> ${AgoraUtils.getMuteMessage(muted)}")
            }
        }

        override fun onUserMuteVideo(uid: Int, muted: Boolean) {
            dispatchToUi {
                Debug.out("摄像头: $uid ------> ${AgoraUtils.getCloseCameraMessage(muted)}")
                // Only remote video muting is forwarded to the screen; audio muting and video
                // enable changes are only logged.
                listener?.onRemoteVideoMuted(uid, muted)
            }
        }

        override fun onLastmileQuality(quality: Int) {
            dispatchToUi {
                Debug.out("当前网络质量: quality ---> ${AgoraUtils.getNetworkQualityMessage(quality)}")
                // Quality values of 4 and above count as poor: 3 only logs, 5 also shows the
                // toast, which uses the widget Toast directly instead of showToast.
                if (quality >= 4) {
                    Toast.show(R.string.network_quality_poor)
                }
            }
        }

        override fun onAudioRouteChanged(routing: Int) {
            // The only callback that logs on the engine's thread without posting to the UI thread.
            Debug.out("语音路由已变更: routing ---> $routing")
        }

        override fun onCameraReady() {
            dispatchToUi {
                Debug.out("已成功打开摄像头，可以开始捕获视频:  ---> ")
                // Undoes the error-1003 handling: the camera is marked available again and the
                // local camera is reopened.
                listener?.setCameraAvailable(true)
                listener?.closeLocalCamera(false)
            }
        }
    }
}
