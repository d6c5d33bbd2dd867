package com.mineza.xiaoyue.facetime.iview

import android.view.SurfaceView
import com.mineza.xiaoyue.common.base.view.BaseView

/**
 * Extends TickListener so the presenter can hand this view straight to CallTimer.
 */
interface CallView : BaseView, TickListener {

    /**
     * 挂断当前通话
     */
    fun hangup(caller: Int, englishTrack: Boolean)

    fun setLocalView(view: SurfaceView?)

    fun setSpeaker(isSpeaker: Boolean)

    /**
     * 关闭或打开本地摄像头
     */
    fun closeLocalCamera(closeLocal: Boolean, message: String? = null)

    fun openLocalCamera()

    fun setRemoteView(view: SurfaceView?)

    fun setCameraMuted(mute: Boolean)

    /**
     * 对方挂断了电话
     */
    fun onPeerHangup()

    fun showWaiting()

    fun onEnd()

    fun isSpeakerOn(): Boolean
}
