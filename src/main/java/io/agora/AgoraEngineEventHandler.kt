/*
 * Fans out engine callbacks to any number of listeners. The single rtcEventHandler object is what
 * the engine receives, and each of its overrides optionally logs its arguments, then forwards the
 * same arguments unchanged to every handler currently in eventHandlerList. Listeners join and
 * leave through addEventHandler and removeEventHandler at any time, even while a callback is being
 * dispatched, because the registry is a concurrent map. Only the callbacks overridden in
 * rtcEventHandler reach the listeners.
 */
package io.agora

import com.veltetia.util.Debug

import io.agora.rtc.IRtcEngineEventHandler
import io.agora.rtc.RtcEngine

import java.util.Arrays
import java.util.concurrent.ConcurrentHashMap

class AgoraEngineEventHandler {

    /**
     * Used as a set: the keys are the registered listeners and the Int value is a placeholder.
     * Registering the same handler twice therefore keeps one entry, and that handler is called
     * once per event. Iterating a ConcurrentHashMap does not throw if handlers are added or
     * removed mid-dispatch. The call order between handlers follows hash order, not registration
     * order.
     */
    private val eventHandlerList = ConcurrentHashMap<IRtcEngineEventHandler, Int>()
    /**
     * This is the one instance handed to the engine at creation. Because every override ends with
     * a forEach over the registry, a handler added later receives the following events without
     * touching the engine again.
     */
    private val rtcEventHandler = object : IRtcEngineEventHandler() {

        override fun onFirstRemoteVideoDecoded(uid: Int, width: Int, height: Int, elapsed: Int) {
            Debug.anchor("uid:$uid")
            Debug.d("onFirstRemoteVideoDecoded $uid $width $height $elapsed")
            eventHandlerList.forEach {
                it.key.onFirstRemoteVideoDecoded(uid, width, height, elapsed)
            }
        }

        override fun onFirstLocalVideoFrame(width: Int, height: Int, elapsed: Int) {
            Debug.anchor("onFirstLocalVideoFrame $width $height $elapsed")
            eventHandlerList.forEach {
                it.key.onFirstLocalVideoFrame(width, height, elapsed)
            }
        }

        override fun onUserJoined(uid: Int, elapsed: Int) {
            Debug.anchor("uid:$uid")
            eventHandlerList.forEach {
                it.key.onUserJoined(uid, elapsed)
            }
        }

        override fun onUserOffline(uid: Int, reason: Int) {
            Debug.d("onUserOffline $uid $reason")
            eventHandlerList.forEach {
                it.key.onUserOffline(uid, reason)
            }
        }

        override fun onUserEnableVideo(uid: Int, enabled: Boolean) {
            eventHandlerList.forEach {
                it.key.onUserEnableVideo(uid, enabled)
            }
        }

        override fun onFirstLocalAudioFrame(elapsed: Int) {
            eventHandlerList.forEach {
                it.key.onFirstLocalAudioFrame(elapsed)
            }
        }

        override fun onFirstRemoteAudioFrame(uid: Int, elapsed: Int) {
            eventHandlerList.forEach {
                it.key.onFirstRemoteAudioFrame(uid, elapsed)
            }
        }

        override fun onUserMuteAudio(uid: Int, muted: Boolean) {
            eventHandlerList.forEach {
                it.key.onUserMuteAudio(uid, muted)
            }
        }

        override fun onUserMuteVideo(uid: Int, muted: Boolean) {
            Debug.d("onUserMuteVideo $uid $muted")
            eventHandlerList.forEach {
                it.key.onUserMuteVideo(uid, muted)
            }
        }

        override fun onRtcStats(stats: IRtcEngineEventHandler.RtcStats?) {
            eventHandlerList.forEach {
                it.key.onRtcStats(stats)
            }
        }

        override fun onRemoteVideoStats(stats: IRtcEngineEventHandler.RemoteVideoStats?) {
            eventHandlerList.forEach {
                it.key.onRemoteVideoStats(stats)
            }
        }

        override fun onAudioVolumeIndication(speakerInfos: Array<out IRtcEngineEventHandler.AudioVolumeInfo>?, totalVolume: Int) {
            Debug.anchor()
            // A null speaker array ends the callback here, so listeners never receive a null array
            // and the total volume for that round is dropped too.
            speakerInfos?: return
            eventHandlerList.forEach {
                it.key.onAudioVolumeIndication(speakerInfos, totalVolume)
            }
        }

        override fun onLeaveChannel(stats: IRtcEngineEventHandler.RtcStats?) {
            // The !! makes a null stats throw at this point, before any listener is notified. With
            // non-null stats, every listener gets the same object.
            Debug.anchor("RtcStats:${stats!!}")
            eventHandlerList.forEach {
                it.key.onLeaveChannel(stats)
            }
        }

        override fun onLastmileQuality(quality: Int) {
            Debug.d("onLastmileQuality $quality")
            eventHandlerList.forEach {
                it.key.onLastmileQuality(quality)
            }
        }

        override fun onError(error: Int) {
            // getErrorDescription is a static engine lookup, so the error text is logged even when
            // no listener is registered.
            Debug.d("onError $error ${RtcEngine.getErrorDescription(error)}")
            eventHandlerList.forEach {
                it.key.onError(error)
            }
        }

        override fun onStreamMessage(uid: Int, streamId: Int, data: ByteArray?) {
            // Arrays.toString prints the payload byte by byte and yields "null" for a null array;
            // the array is still forwarded as is.
            Debug.d("onStreamMessage $uid $streamId ${Arrays.toString(data)}")
            eventHandlerList.forEach {
                it.key.onStreamMessage(uid, streamId, data)
            }
        }

        override fun onStreamMessageError(uid: Int, streamId: Int, error: Int, missed: Int, cached: Int) {
            Debug.error("onStreamMessageError $uid $streamId $error $missed $cached")
            eventHandlerList.forEach {
                it.key.onStreamMessageError(uid, streamId, error, missed, cached)
            }
        }

        override fun onConnectionLost() {
            Debug.d("onConnectionLost")
            eventHandlerList.forEach {
                it.key.onConnectionLost()
            }
        }

        override fun onConnectionInterrupted() {
            Debug.d("onConnectionInterrupted")
            eventHandlerList.forEach {
                it.key.onConnectionInterrupted()
            }
        }

        override fun onJoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {
            Debug.d("onJoinChannelSuccess $channel $uid $uid $elapsed")
            eventHandlerList.forEach {
                it.key.onJoinChannelSuccess(channel, uid, elapsed)
            }
        }

        override fun onRejoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {
            Debug.d("onRejoinChannelSuccess $channel $uid $elapsed")
            eventHandlerList.forEach {
                it.key.onRejoinChannelSuccess(channel, uid, elapsed)
            }
        }

        override fun onAudioRouteChanged(routing: Int) {
            Debug.d("onAudioRouteChanged $routing")
            eventHandlerList.forEach {
                it.key.onAudioRouteChanged(routing)
            }
        }

        override fun onWarning(warn: Int) {
            Debug.d("onWarning $warn")
            eventHandlerList.forEach {
                it.key.onWarning(warn)
            }
        }
    }

    fun addEventHandler(handler: IRtcEngineEventHandler) {
        // Re-adding an existing handler only overwrites its placeholder value, and removing an
        // absent one leaves the map unchanged.
        eventHandlerList[handler] = 0
    }

    fun removeEventHandler(handler: IRtcEngineEventHandler) {
        eventHandlerList.remove(handler)
    }

    fun getRtcEventHandler(): IRtcEngineEventHandler = rtcEventHandler
}
