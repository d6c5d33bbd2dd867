/*
 * Coordinates one video call between its view and the call helpers: ringtone, duration timer,
 * two-stage waiting timeout, answer timeout, call record messages and the RTC engine. start must
 * run first with the view attached, because it builds these helpers, fixes the call code in
 * CacheData and checks whether that call already ended. startView then creates the engine. status
 * goes from WAITING to ACCEPT on accept and to STOPPED on timeout or hang-up, and release tears
 * the helpers down and clears the cached code.
 */
package com.mineza.xiaoyue.facetime.presenter

import android.content.Context
import com.veltetia.util.Debug
import com.avos.avoscloud.im.v2.AVIMClient
import com.cyveto.modules.ModuleManager
import com.mineza.xiaoyue.cache.CacheData
import com.mineza.xiaoyue.common.base.presenter.BasePresenter2
import com.mineza.xiaoyue.common.model.User
import com.mineza.xiaoyue.common.showToast
import com.mineza.xiaoyue.common.utils.AudioFocusHelper
import com.mineza.xiaoyue.facetime.CallMessageHandler
import com.mineza.xiaoyue.facetime.CallRecordImpl
import com.mineza.xiaoyue.facetime.CallStatus
import com.mineza.xiaoyue.facetime.CallTimeout
import com.mineza.xiaoyue.facetime.CallTimeoutTimer
import com.mineza.xiaoyue.facetime.CallViewCallback
import com.mineza.xiaoyue.facetime.CallEngine
import com.mineza.xiaoyue.facetime.R
import com.mineza.xiaoyue.facetime.RemoteVideoCallback
import com.mineza.xiaoyue.facetime.RingManager
import com.mineza.xiaoyue.facetime.CallTimer
import com.mineza.xiaoyue.facetime.iview.CallView
import com.mineza.xiaoyue.facetime.iview.TickListener
import com.mineza.xiaoyue.im.IMManager
import com.mineza.xiaoyue.im.listener.ClientStatusListener
import com.mineza.xiaoyue.im.handler.ClientEventHandler

class CallPresenter(
        private val context: Context,
        private var action: Int = 1,
        private var user: User?,
        private var isLand: Boolean
) : BasePresenter2<CallView>() {

    private var messageHandler   : CallMessageHandler? = null

    private var tickTimer   : CallTimer?          = null

    private var timeoutTimer: CallTimeout?        = null

    private var ringTimeout : CallTimeoutTimer?   = null

    private var ringtone    : RingManager?        = null

    private var callRecord  : RemoteVideoCallback? = null

    private var rtc         : CallViewCallback?   = null

    private var audioFocus    : AudioFocusHelper?   = null

    /**
     * The timeout callback in start acts only while this is WAITING, so a late timer does nothing
     * once the call is accepted or stopped.
     */
    private var status      : CallStatus          = CallStatus.WAITING

    fun start() {
        messageHandler = CallMessageHandler(this).apply {
            open()
        }

        val view = getView()

        // The cast needs an attached view, because a null view cannot be cast to the non-null
        // TickListener type.
        tickTimer = CallTimer(view as TickListener)

        callRecord = CallRecordImpl(user)

        var callCode  = CacheData.instance.currentCallCode
        // Action 2 means an incoming call, which keeps the cached id. Any other action gets a
        // freshly generated id below.
        val isIncoming = action == 2
        ringtone = RingManager(context, isIncoming).apply {
            play()
        }

        // The new code joins the installation id and the current time in milliseconds with an
        // underscore.
        if (action != 2) {
            callCode = "${IMManager.getInstance().installationId}_${System.currentTimeMillis()}"
        }

        // The cache and the record's remoteId both hold the code: checkDisconnected reads the
        // cache, and isCurrentCall compares against remoteId.
        CacheData.instance.currentCallCode = callCode
        callRecord?.remoteId = callCode

        timeoutTimer = CallTimeout().apply {
            start { delayMs ->
                Debug.out("超时提醒: ---> $delayMs")
                // At 20 s only action 1 shows a hint. At 60 s the call stops: action 1 sends
                // hang-up code 5, and any other action only closes the view.
                if (status == CallStatus.WAITING) {
                    if (delayMs == 20_000L) {
                        if (action == 1) {
                            showToast(R.string.call_timeout_hint)
                            ModuleManager.onResume()
                        }
                    } else {
                        status = CallStatus.STOPPED
                        if (action == 1) {
                            endCall(5)
                            showToast(R.string.call_timeout)
                            ModuleManager.onPause()
                        } else {
                            getView()?.onPeerHangup()
                            showToast(R.string.call_hangup)
                            //挂断电话
                        }
                    }
                }
            }
        }

        // This timer is armed only in onAccept.
        ringTimeout = CallTimeoutTimer()
        IMManager.getInstance().addClientListener(imListener)
        audioFocus = AudioFocusHelper(context).apply {
            requestFocus()
        }

        // Runs last, so a hang-up already recorded for this code stops the call that was just set
        // up.
        checkDisconnected()
    }

    /**
     * Creates the engine with the peer uid and action and starts the local preview. The channel is
     * joined only in onAccept.
     */
    fun startView() {
        rtc = CallEngine(context, getView()).apply {
            createEngine(user?.uid, action)
            setVideoProfile(isLand)
            startPreview()
        }
    }

    /**
     * Every helper is null-checked, so this also runs if start or startView never did.
     */
    fun release() {
        audioFocus?.abandonFocus()
        ringtone?.stop()
        rtc?.release()
        messageHandler?.close()
        tickTimer?.stop()
        timeoutTimer?.stop()
        ringTimeout?.cancelTimeout()
        CacheData.instance.currentCallCode = null
        IMManager.getInstance().removeClientListener(imListener)
    }

    /**
     * 判断是否是当前通话
     */
    fun isCurrentCall(callerId: String?): Boolean {
        // With no code set this returns false, so a null callerId never matches.
        if (null == callRecord?.remoteId) return false
        return callerId == callRecord?.remoteId
    }

    fun resetStatus() {
        status = CallStatus.WAITING
        callRecord?.sendCall(user?.uid)
    }

    /**
     * 结束通话
     */
    fun endCall(hangUpAction: Int, notifyPeer: Boolean = true) {
        timeoutTimer?.stop()
        getView()?.onPeerHangup()
        if (notifyPeer) callRecord?.sendHangUp(user?.uid, hangUpAction, action)
        stopCall()
    }

    /**
     * Arms the answer timeout first: unless cancelTimeout runs before it fires, the call ends with
     * code 5 without telling the peer.
     */
    fun onAccept(landscape: Boolean) {
        ringTimeout?.startTimeout {
            showToast(R.string.call_timeout)
            endCall(5, false)
        }

        status = CallStatus.ACCEPT
        getView()?.applyVideoLayout(landscape)
        ringtone?.stop()
        tickTimer?.start()
        rtc?.joinChannel()
    }

    /**
     * 已连通，取消接通超时
     */
    fun cancelTimeout() {
        ringTimeout?.cancelTimeout()
    }

    /**
     * Leaves the timeouts, engine and listener running; release stops them.
     */
    fun stopCall() {
        ringtone?.stop()
        tickTimer?.stop()
        status = CallStatus.STOPPED
    }

    fun setLocalCameraClosed(closed: Boolean) {
        rtc?.setLocalCameraClosed(closed)
        getView()?.closeLocalCamera(closed)
    }

    fun toggleCamera() = rtc?.switchCamera()

    fun setMuted(muted: Boolean) = rtc?.setMuted(muted)

    fun replyBusy(uid: String?, uniqueCode: String?) {
        callRecord?.sendBusy(uid, uniqueCode)
    }

    /**
     * Stops the waiting timeout first, so its 60 s stage cannot end an answered call.
     */
    fun acceptCall() {
        timeoutTimer?.stop()
        getView()?.showCalling()
        callRecord?.sendAnswer(user?.uid)
        onAccept(isLand)
    }

    /**
     * 检测当前通话是否已被挂断
     */
    private fun checkDisconnected() {
        // When this call's code is recorded as stopped, the call ends locally without sending a
        // hang-up.
        if (CacheData.instance.consumeStoppedCode(CacheData.instance.currentCallCode)) {
            Debug.out("当前电话已经挂断:  ---> stop view")
            showToast(R.string.call_hangup)
            getView()?.onPeerHangup()
            stopCall()
        }
    }

    /**
     * Only the offline event is handled: it releases the RTC engine and leaves the rest of the
     * call state unchanged.
     */
    private val imListener: ClientStatusListener = object : ClientEventHandler.ClientEventAdapter() {

        override fun onOffline(client: AVIMClient, code: Int) {
            val thread = Thread.currentThread()
            Debug.out("FaceTime -> IM账号被踢掉线处理 " + thread.name)
            rtc?.release()
        }
    }
}
