/*
 * Wraps one RtcEngine, created at construction with the event dispatcher as its callback, and
 * exposes channel, video, audio and camera controls that forward to that engine. Every engine call
 * goes through rtcEngine?., so if creation threw or release() has run, those calls do nothing.
 * createRemoteView and startPreview still return a new view in that case. Listeners register
 * through addEventHandler on this class rather than with the engine directly.
 */
package io.agora

import android.content.Context
import android.os.Environment
import android.view.SurfaceView

import com.veltetia.util.Debug

import io.agora.rtc.IRtcEngineEventHandler
import io.agora.rtc.RtcEngine
import io.agora.rtc.video.VideoCanvas

import java.io.File

/**
 * 声网 Agora Engine 管理
 */
class AgoraEngineManager(val context: Context) {
    private val eventHandler: AgoraEngineEventHandler = AgoraEngineEventHandler()

    private var rtcEngine: RtcEngine? = null

    init {
        if (rtcEngine == null) {
            try {
                rtcEngine = RtcEngine.create(
                        context.applicationContext,
                        Constant.AGORA_APP_ID,
                        eventHandler.getRtcEventHandler()
                )
            } catch (e: Exception) {
                // A failed create is only logged. rtcEngine stays null, so the safe call below
                // skips the setup block.
                Debug.printStackTrace(e)
            }
            // Live broadcasting profile, broadcaster role
            rtcEngine?.run {
                setChannelProfile(1)
                setClientRole(1)
                enableVideo()
            }
        }
    }

    fun setLogFile(cachePath: String?) {
        // A null cachePath falls back to a package-named folder on external storage. Either way
        // the file goes under a log subfolder, so "/cache" gives "/cache/log/agora-rtc.log".
        val path = cachePath ?:
            Environment.getExternalStorageDirectory().toString() + File.separator + context.packageName
        rtcEngine?.setLogFile("$path/log/agora-rtc.log")
    }

    fun setVideoProfile(profile: Int, swapWidthAndHeight: Boolean) {
        Debug.error("setVideoProfile: $profile")
        rtcEngine?.setVideoProfile(profile, swapWidthAndHeight)
    }
    fun setVideoProfile(isLand: Boolean) {
        Debug.error("setVideoProfile: isLand ---> $isLand")
        // Landscape and portrait pass the same four values, with the first two arguments swapped.
        if (isLand) {
            rtcEngine?.setVideoProfile(848, 480, 24, 1200)
        } else {
            rtcEngine?.setVideoProfile(480, 848, 24, 1200)
        }
    }

    fun joinChannel(channel: String, uid: Int) {
        Debug.error("joinChannel:" + channel + ", uid:" + uid + "")
        rtcEngine?.joinChannel(null, channel, "", uid)
    }

    fun leaveChannel(channel: String, uid: Int) {
        Debug.error("leaveChannel:" + channel + ", uid:" + uid + "")
        rtcEngine?.leaveChannel()
    }

    fun createRemoteView(uid: Int): SurfaceView {
        return RtcEngine.CreateRendererView(context).apply {
            // Remote views turn the media-overlay flag off and the local preview turns it on, so
            // the preview surface is placed above remote video.
            setZOrderMediaOverlay(false)
            rtcEngine?.setupRemoteVideo(VideoCanvas(this, VideoCanvas.RENDER_MODE_HIDDEN, uid))
        }
    }
    fun startPreview(uid: Int): SurfaceView {
        Debug.error("startPreview: uid ---> $uid")
        return RtcEngine.CreateRendererView(context).also { view ->
            view?.setZOrderMediaOverlay(true)
            rtcEngine?.setupLocalVideo(VideoCanvas(view, VideoCanvas.RENDER_MODE_HIDDEN, uid))
            rtcEngine?.startPreview()
        }
    }
    fun stopPreview() {
        rtcEngine?.stopPreview()
    }

    fun enableVideo(enable: Boolean = true) {
        if (enable) {
            rtcEngine?.enableVideo()
        } else {
            rtcEngine?.disableVideo()
        }
    }

    fun mute(mute: Boolean) {
        rtcEngine?.muteLocalAudioStream(mute)
    }

    fun enableSpeaker(enable: Boolean) {
        rtcEngine?.setEnableSpeakerphone(enable)
    }

    fun switchCamera() {
        rtcEngine?.switchCamera()
    }

    fun closeCamera(flag: Boolean) {
        rtcEngine?.muteLocalVideoStream(flag)
    }

    fun release() {
        // destroy is static and not tied to this instance. Nulling the field afterwards turns
        // every later engine call on this manager into a no-op.
        RtcEngine.destroy()
        rtcEngine = null
    }

    fun addEventHandler(handler: IRtcEngineEventHandler) {
        eventHandler.addEventHandler(handler)
    }
    fun removeEventHandler(handler: IRtcEngineEventHandler) {
        eventHandler.removeEventHandler(handler)
    }
}
