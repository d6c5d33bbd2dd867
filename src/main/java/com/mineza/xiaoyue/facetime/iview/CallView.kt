/*
 * Declares the screen operations a call presenter drives: attaching local and remote surfaces,
 * camera state, layout orientation, and reactions to the peer hanging up, joining or the
 * connection dropping, plus duration ticks.
 */
package com.mineza.xiaoyue.facetime.iview

import android.view.SurfaceView
import com.mineza.xiaoyue.common.base.view.BaseView

interface CallView : BaseView, TickListener {

    /**
     * 对方关闭或打开摄像头
     */
    fun onRemoteVideoMuted(uid: Int, muted: Boolean)

    fun setLocalView(view: SurfaceView?)

    fun setCameraAvailable(available: Boolean)

    /**
     * 关闭或打开本地摄像头
     */
    fun closeLocalCamera(closeLocal: Boolean, message: String? = null)

    fun showCalling()

    fun setRemoteView(view: SurfaceView?)

    fun applyVideoLayout(landscape: Boolean)

    /**
     * 对方挂断了电话
     */
    fun onPeerHangup()

    fun onConnectionLost()

    fun onPeerJoined()

    fun isHangingUp(): Boolean
}
