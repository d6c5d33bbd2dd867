/*
 * Casts a local video file to a DLNA renderer and relays the renderer's events to a
 * PlayerCallback. startPlayback() builds a VideoItem from the file and stores it in RemotePlaying,
 * together with the local player's position in seconds, then opens DLNAPlayerUrlActivity.
 * attachRenderer registers this object's listeners on the RendererPlayer singleton.
 * startPlayback(item) then sends the URL and DIDL metadata. Renderer events are posted to the
 * handler thread before reaching the callback. lastPosition, playCount and restarting together
 * drive a single delayed seek back to the saved position once playback resumes.
 */
package com.mineza.xiaoyue.local.dlna

import android.content.Context
import android.os.Handler
import com.veltetia.airremoter.model.VideoProgress
import com.veltetia.upnp.DlnaManager
import com.veltetia.upnp.PlayerInfo
import com.veltetia.upnp.RendererPlayer
import com.veltetia.upnp.extra.OnGotMediaInfoCallback
import com.veltetia.upnp.extra.OnRendererListener
import com.veltetia.upnp.model.DeviceDisplay
import com.veltetia.util.Debug
import com.veltetia.widget.Toast
import com.cyveto.utils.DateUtils
import com.mineza.xiaoyue.common.isNotEmpty
import com.mineza.xiaoyue.local.activity.DLNAPlayerUrlActivity
import com.mineza.xiaoyue.player.video.PlayerControl
import com.mineza.xiaoyue.remoter.RemoterExtends
import org.fourthline.cling.model.ModelUtil
import org.fourthline.cling.support.model.MediaInfo
import org.fourthline.cling.support.model.PositionInfo
import org.fourthline.cling.support.model.TransportState
import org.fourthline.cling.support.model.item.Item
import org.fourthline.cling.support.model.item.VideoItem

open class DlnaVideoPlayer(context: Context, private var videoPlayer: PlayerControl?) : CastController(context) {

    /**
     * These methods run on the handler's thread, because every renderer event is posted before the
     * callback is invoked.
     */
    interface PlayerCallback {
        fun onStateChanged(state: TransportState?)
        fun onProgress(position: Long, duration: Long)
        fun onTitle(title: String?)
        fun onFinished()
    }

    /**
     * Set by attachRenderer and cleared by release; hasPlayer gates the control methods on it.
     */
    private var player: RendererPlayer? = null
    /**
     * True while a resume seek is pending, so a second PLAYING event cannot schedule another one.
     */
    private var restarting: Boolean = false
    /**
     * Counts PLAYING events since the last stop; onRemoteStopped resets it to 0.
     */
    private var playCount: Int = 0
    /**
     * Resume position in seconds, copied from currentInfo in startPlayback(item) and zeroed once
     * the delayed seek runs.
     */
    private var lastPosition: Long = 0
    private var playerCallback: DlnaVideoPlayer.PlayerCallback? = null
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object.
     */
    private val handler = Handler()

    private val mediaInfoCallback = object : OnGotMediaInfoCallback {
        override fun onGotMediaInfo(mediaInfo: MediaInfo?) {
            // Falls back to the default title when the metadata is missing, fails to parse, or has
            // an empty title.
            handler?.post(Runnable {
                var title: String = "未知视频"
                val item: Item? = DidlUtils.parseItem(mediaInfo?.currentURIMetaData)
                if (item?.title.isNotEmpty()) {
                    title = item!!.title
                }
                Debug.anchor()
                playerCallback?.onTitle(title)
            })
        }
    }
    private val rendererListener = object : OnRendererListener.SimpleOnRendererListener() {
        override fun onRemotePlaying() {
            handler?.post(Runnable {
                playerCallback?.onStateChanged(TransportState.PLAYING)
            })
            ++playCount
            // When playback starts again, seek back to the saved position
            if (lastPosition > 5 && !restarting && playCount > 1) {
                restarting = true
                handler?.postDelayed(Runnable {
                    seekTo(lastPosition)
                    lastPosition = 0
                    restarting = false
                }, 2500)
            }
        }

        override fun onRemotePaused() {
            handler?.post(Runnable {
                playerCallback?.onStateChanged(TransportState.PAUSED_PLAYBACK)
            })
        }

        override fun onRemoteStopped() {
            playCount = 0
            val position = RemotePlaying.instance.currentInfo?.position ?: 0
            val duration = RemotePlaying.instance.currentInfo?.duration ?: 0

            // Resets the saved position when playback stopped within 3 s of a known end. For
            // example, position 598 of 600 gives the range 1..601, which contains 600, so the
            // position is reset. A duration of 0 never matches.
            if (duration in 1..(position + 3)) {
                RemotePlaying.instance.currentInfo?.position = 0;
            }

            Debug.out("onRemoteStopped: $position / $duration == ${duration - position}");
            handler?.post(Runnable {
                playerCallback?.onStateChanged(TransportState.STOPPED)
            })
        }

        override fun onRemoteProgressChanged(info: PositionInfo?) {
            handler?.post(Runnable {
                // Progress is dropped while RemotePlaying has no progress object, so nothing is
                // stored or reported before playback starts or after clear().
                if (RemotePlaying.instance.hasInfo()) {
                    val position = info?.trackElapsedSeconds?: 0
                    val duration = info?.trackDurationSeconds?: 0

                    RemotePlaying.instance.currentInfo?.position = position
                    RemotePlaying.instance.currentInfo?.duration = duration
                    playerCallback?.onProgress(position, duration)
                }
            })
        }
    }

    private fun hasPlayer(): Boolean {
        return player != null
    }
    //开始播放
    override fun startPlayback() {
        val item = buildVideoItem()
        // Without a file there is nothing to cast. onFinished is reported only if a renderer is
        // already attached.
        if (item == null) {
            Debug.out("视频资源为空...")
            if (hasPlayer()) {
                playerCallback?.onFinished()
            }
            return;
        }
        // The item and position must be stored in RemotePlaying before the activity starts,
        // because playCurrent and startPlayback(item) read them from there.
        RemotePlaying.instance.currentVideo = item
        saveVideoPosition()
        DLNAPlayerUrlActivity.start(context)
    }

    fun castToDevice() {
        val call = { device: DeviceDisplay? ->
            if (!DlnaManager.getInstance().hasBound || DlnaManager.getInstance().boundDevice != device) {
                if (device != null) {
                    RemoterExtends.bindDlna(device)
                }
            }
            Toast.show("正在投屏...")
            startPlayback()
        }
        checkRelevanceOrChoose(call)
    }

    /**
     * The item's URL is the local HTTP server base URL plus the file's uri. Its parent id is "1"
     * and its creator is "unknown". It returns null when there is no file.
     */
    protected open fun buildVideoItem(): VideoItem? {
        if (file === null) {
            return null
        }
        val baseUrl = DlnaHttpServer.getBaseUrl(context) + file?.uri;
        Debug.out("localFile.getType() = ${file?.type}");
        val res = DidlUtils.buildRes(file?.type, file?.path, baseUrl, file?.size ?: 0)
        res?.setDuration(DateUtils.formatDurationMillis(file?.duration ?: 0))
        return VideoItem(file?.id, "1", file?.name, "unknown", res)
    }

    // 保存进度
    protected open fun saveVideoPosition() {
        val info = VideoProgress()
        Debug.out("saveVideo: ${videoPlayer?.position}")
        // Converts milliseconds to whole seconds, e.g. 65432 ms becomes 65. The new VideoProgress
        // replaces any previous one, so its duration starts unset.
        info.position = (videoPlayer?.position ?: 0) / 1000
        RemotePlaying.instance.currentInfo = info;
    }

    /**
     * Must run before startPlayback(item) or any control call, which otherwise do nothing because
     * player is null.
     */
    fun attachRenderer() {
        player = RendererPlayer.getInstance()
        player?.addOnRendererListener(rendererListener)
        player?.addOnGotMediaInfoCallback(mediaInfoCallback)
        player?.startTrack()
    }

    fun playCurrent() {
        val item = RemotePlaying.instance.currentVideo
        startPlayback(item)
    }

    fun startPlayback(item: VideoItem?) {
        val info = RemotePlaying.instance.currentInfo
        if (info != null) {
            // Positions of 5 s or less count as the start. For example, 4 becomes 0, and no resume
            // seek follows.
            if (info.position <= 5) {
                info.position = 0;
            }
            lastPosition = info.position;
        }

        // actionListener comes from CastController and is registered again on every start.
        player?.addCallback(this.actionListener)
        val xml = DidlUtils.toDidlString(item)
        val res = item?.firstResource
        val url = res?.value
        // The URL comes from the item's first resource. The metadata is "" if DIDL generation
        // failed.
        player?.start(url, xml);
    }

    private fun getPlayerInfo(): PlayerInfo? {
        return player?.renderer?.playerInfo
    }

    fun togglePlayPause() {
        if (getPlayerInfo()?.isPlaying() == true) {
            player?.pause()
        } else if (getPlayerInfo()?.isStop() == true || getPlayerInfo()?.isNoMediaPresent() == true) {
            playCurrent()
        } else {
            player?.play()
        }
    }

    fun seekTo(position: Long) {
        if (hasPlayer()) {
            player?.seek(ModelUtil.toTimeString(position))
        }
    }

    fun volumeUp() {
        if (hasPlayer()) {
            var volume = getPlayerInfo()?.volume ?: 0
            // Steps by 10 and clamps to 0..100, so 95 becomes 100. An unknown volume is treated as
            // 0.
            volume = Math.min(volume + 10, 100)
            player?.volume(volume)
        }
    }

    fun volumeDown() {
        if (hasPlayer()) {
            var volume = getPlayerInfo()?.volume ?: 0
            volume = Math.max(volume - 10, 0);
            player?.volume(volume)
        }
    }

    fun restorePosition() {
        // Copies the pending resume position back into the shared progress. After the delayed seek
        // has run, lastPosition is 0 and nothing changes.
        if (lastPosition > 1) {
            val info = RemotePlaying.instance.currentInfo
            info?.position = lastPosition
        }
    }

    fun updateState(transportState: TransportState) {
        if (hasPlayer()) {
            val playerInfo = getPlayerInfo()
            // Updates only the locally cached PlayerInfo and sends no command to the renderer.
            playerInfo?.update(transportState)
        }
    }

    fun stopPlayback() {
        if (hasPlayer()) {
            player?.stopTrack()
            player?.stop()
        }
    }

    /**
     * Passing null detaches the listeners and callbacks before the player reference is dropped.
     * The shared RemotePlaying state is cleared even if no renderer was attached.
     */
    fun release() {
        if (hasPlayer()) {
            player?.stopTrack()
            player?.addOnRendererListener(null)
            player?.addOnGotMediaInfoCallback(null)
            player?.addCallback(null)
            player = null
        }
        RemotePlaying.instance.clear()
    }

    fun setListener(listener: DlnaVideoPlayer.PlayerCallback?) {
        this.playerCallback = listener
    }

}
