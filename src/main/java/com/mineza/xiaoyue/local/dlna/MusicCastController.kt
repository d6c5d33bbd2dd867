/*
 * Casts tracks from the music player's playlist to a DLNA renderer and keeps a UI listener in
 * step. castCurrent or startPlayback take the RendererPlayer and attach rendererListener, and
 * playTrack sends the track as a URL under DlnaHttpServer's base with DIDL metadata. Renderer
 * callbacks are posted through handler, then report play state and progress to musicListener, or
 * pause and call autoAdvance when a track ends. playPrevious, playNext and autoAdvance pick an
 * index by play mode, and playIndex wraps it into range. A non-null player is the only flag for an
 * active cast.
 */
package com.mineza.xiaoyue.local.dlna

import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import com.veltetia.upnp.DlnaManager
import com.veltetia.upnp.PlayerInfo
import com.veltetia.upnp.Renderer
import com.veltetia.upnp.RendererPlayer
import com.veltetia.upnp.extra.OnRendererListener
import com.veltetia.util.Debug
import com.veltetia.widget.Toast
import com.cyveto.utils.DateUtils
import com.cyveto.utils.RandomUtils
import com.mineza.xiaoyue.common.utils.DialogUtils
import com.mineza.xiaoyue.player.music.MusicPlayerManager
import com.mineza.xiaoyue.player.music.PlayMode
import com.mineza.xiaoyue.player.music.model.Music
import com.mineza.xiaoyue.remoter.RemoterExtends
import kotlin.math.max
import kotlin.math.min
import org.fourthline.cling.model.ModelUtil
import org.fourthline.cling.support.model.PersonWithRole
import org.fourthline.cling.support.model.PositionInfo
import org.fourthline.cling.support.model.TransportState
import org.fourthline.cling.support.model.item.MusicTrack

/**
 * 音乐投屏控制器；管理音乐投屏播放流程、播放列表、音量控制、状态同步
 */
class MusicCastController(context: Context) : CastController(context) {

    /** 投屏状态扩展监听器，补充播放进度与曲目切换回调 */
    interface MusicCastListener : StateListener {

        /** 投屏开始/结束 */
        fun onRemoting(remoting: Boolean)

        /**
         * Plain state changes, such as those from playTrack and stopPlayer, go to onRemoting by
         * default.
         */
        override fun onStateChanged(playing: Boolean) = onRemoting(playing)

        fun onProgress(position: Long, duration: Long)

        fun onTrackChanged(music: Music?)

        fun onPlayingChanged(playing: Boolean)
    }

    /** 当前投屏播放器实例，null 表示未激活 */
    private var player: RendererPlayer? = null

    /** 音乐投屏专用扩展监听器 */
    private var musicListener: MusicCastListener? = null

    /** 当前播放列表缓存 */
    private val playlist: List<Music>? = MusicPlayerManager.getInstance().getPlaylist()

    /**
     * Handler() binds to the Looper of the thread that builds this controller, and every renderer
     * callback is posted through it.
     */
    private val handler: Handler = Handler()

    /** 获取渲染器端播放信息 */
    private fun getPlayerInfo(): PlayerInfo? {
        // Returns null when no player is active or the renderer has no info. togglePlayPause
        // treats null as neither playing nor paused.
        return player?.getRenderer()?.getPlayerInfo()
    }

    private val rendererListener =
        object : OnRendererListener.SimpleOnRendererListener() {

            public override fun onRemoteStateChanged(state: TransportState?) {
                handler.post(object : Runnable {

                    public override fun run() {
                        if (musicListener != null) {
                            // Only PLAYING counts as playing. Paused, stopped, other states and
                            // null all report false.
                            musicListener!!.onPlayingChanged(state === TransportState.PLAYING)
                        }
                    }
                })
            }

            public override fun onRemoteProgressChanged(info: PositionInfo?) {
                handler.post(object : Runnable {

                    public override fun run() {
                        // Progress is dropped once player has been cleared, so a callback queued
                        // before stopPlayer does not reach the UI. A null info reports 0 for both
                        // values.
                        if (isPlayerActive()) {
                            val duration =
                                if (info != null) info.getTrackDurationSeconds() else 0L
                            val position =
                                if (info != null) info.getTrackElapsedSeconds() else 0L
                            if (musicListener != null) {
                                musicListener!!.onProgress(position, duration)
                            }
                        }
                    }
                })
            }

            public override fun onRemotePlayEnd() {
                handler.post(object : Runnable {

                    public override fun run() {
                        // Pausing first sets the local player info to PAUSED_PLAYBACK before
                        // autoAdvance starts another track.
                        pause()
                        // 播放完成后按播放模式自动切换。
                        autoAdvance()
                    }
                })
            }
        }

    /** 开始播放器；创建播放器实例并注册渲染器回调监听 */
    private fun startPlayer() {
        // Setting player here is what makes isPlayerActive true for every later call, until
        // stopPlayer clears it.
        player = RendererPlayer.getInstance()

        player?.startTrack()

        player?.addOnRendererListener(rendererListener)
    }

    /** 确认关联设备并按需绑定后开始播放当前曲目 */
    fun castCurrent() {
        // This block runs only on the checkRelevance path. A non-null device is rebound only when
        // it differs from the one DlnaManager holds.
        checkRelevanceOrChoose { device ->
            if (DlnaManager.getInstance().hasBound) {
                if (DlnaManager.getInstance().getBoundDevice() != device) {
                    if (device != null) {
                        RemoterExtends.bindDlna(device)
                    }
                }
            } else {
                if (device != null) {
                    RemoterExtends.bindDlna(device)
                }
            }
            Toast.show("正在投屏...")
            // startPlayer must come first. With player still null, playTrack would skip the start
            // call but still tell the listener that playback started.
            startPlayer()
            playTrack(MusicPlayerManager.getInstance().getCurrentMusic())
        }
    }

    /** 重启播放器并从当前曲目开始播放 */
    public override fun startPlayback() {
        // Stopping first removes the old renderer listener and reports false to musicListener. The
        // new playTrack then reports true.
        stopPlayer()
        startPlayer()
        playTrack(MusicPlayerManager.getInstance().getCurrentMusic())
    }

    /** 切换播放/暂停状态 */
    fun togglePlayPause() {
        if (isPlayerActive()) {
            val info: PlayerInfo? = getPlayerInfo()
            // When no player is active nothing happens. Info that is missing, or neither playing
            // nor paused, falls through to playing the current music from the start.
            if (info != null && info.isPlaying()) {
                pause()
            } else if ((getPlayerInfo() != null) && getPlayerInfo()!!.isPause()) {
                resume()
            } else {
                playTrack(MusicPlayerManager.getInstance().getCurrentMusic())
            }
        }
    }

    /** 恢复暂停的播放 */
    fun resume() {
        player?.play()
        // The local info is updated at once instead of waiting for a renderer state callback.
        getPlayerInfo()?.update(TransportState.PLAYING)
    }

    /** 暂停播放 */
    fun pause() {
        player?.pause()
        // The local info is set to PAUSED_PLAYBACK at once, as resume does for PLAYING.
        getPlayerInfo()?.update(TransportState.PAUSED_PLAYBACK)
    }

    /** 播放上一首，根据播放模式决定顺序/随机/单曲 */
    fun playPrevious() {
        val current: Music? = MusicPlayerManager.getInstance().getCurrentMusic()
        // indexOf gives -1 when the current music is not in the playlist, and a null playlist also
        // gives -1. In LOOP this becomes -2, which playIndex wraps to the last index.
        var index = playlist?.indexOf(current) ?: -1
        when (MusicPlayerManager.getInstance().getPlayMode()) {
            // The random index is bounded by the playlist size. A null playlist gives a bound of
            // 0, and playIndex then plays nothing.
            PlayMode.RANDOM -> index =
                RandomUtils.nextInt(0, playlist?.size ?: 0)

            // A manual skip moves SINGLE the same way as LOOP. Any other mode keeps the index and
            // replays the current track. Example: 5 tracks, current at 0, LOOP gives -1, which
            // wraps to 4.
            PlayMode.SINGLE, PlayMode.LOOP -> index--
            else -> {}
        }
        playIndex(index)
    }

    /** 播放下一首，根据播放模式决定顺序/随机/单曲 */
    fun playNext() {
        val current: Music? = MusicPlayerManager.getInstance().getCurrentMusic()
        var index = playlist?.indexOf(current) ?: -1
        when (MusicPlayerManager.getInstance().getPlayMode()) {
            PlayMode.RANDOM -> index =
                RandomUtils.nextInt(0, playlist?.size ?: 0)

            // Example: 5 tracks with current at index 4 gives 5, which playIndex wraps to 0.
            PlayMode.SINGLE, PlayMode.LOOP -> index++
            else -> {}
        }
        playIndex(index)
    }

    /** 播放结束后根据播放模式自动切换至下一首 */
    private fun autoAdvance() {
        val current: Music? = MusicPlayerManager.getInstance().getCurrentMusic()
        var index = playlist?.indexOf(current) ?: -1
        when (MusicPlayerManager.getInstance().getPlayMode()) {
            PlayMode.RANDOM -> index =
                RandomUtils.nextInt(0, playlist?.size ?: 0)

            // Unlike a manual skip, SINGLE keeps the index here, so the same track restarts when
            // it ends. Only LOOP steps forward.
            PlayMode.LOOP -> index++
            else -> {}
        }
        playIndex(index)
    }

    /** 跳转到指定播放位置（毫秒） */
    fun seekTo(milliseconds: Int) {
        if (isPlayerActive()) {
            // Milliseconds are truncated to whole seconds before formatting. For example, 61500
            // seeks to second 61.
            player?.seek(ModelUtil.toTimeString((milliseconds / 1000).toLong()))
        }
    }

    /** 按列表索引播放曲目，自动处理越界循环 */
    private fun playIndex(index: Int) {
        var index = index
        // A null or empty playlist makes this a no-op, and the current music stays unchanged. Any
        // negative index goes to the last index, and any index at or past size goes to 0.
        if (playlist != null && playlist.isNotEmpty()) {
            if (index < 0) {
                index = playlist.size - 1
            } else if (index >= playlist.size) {
                index = 0
            }
            val music: Music = playlist.get(index)
            // Current music is set before playing, so the next index lookup starts from this
            // track.
            MusicPlayerManager.getInstance().setCurrentMusic(music)
            playTrack(music)
        }
    }

    /** 构建音乐元数据并推送到 DLNA 渲染器播放 */
    private fun playTrack(music: Music?) {
        if (music != null) {
            // The renderer gets a URL under DlnaHttpServer's base URL, not the file path.
            val url = DlnaHttpServer.getBaseUrl(context) + music.getUri()
            val res = DidlUtils.buildRes(
                music.getType(), music.getPath(), url,
                music.getSize()
            )
            // The duration is formatted from the music's milliseconds into the resource before the
            // metadata is built.
            res?.setDuration(
                DateUtils.formatDurationMillis(
                    music.getDuration()
                )
            )
            // MusicTrack takes id, parent id "1", title, creator, album, artist and the resource.
            // The artist name fills both creator and the Performer role.
            val track = MusicTrack(
                music.getId(), "1", music.getName(),
                music.getArtist(), music.getAlbum(),
                PersonWithRole(music.getArtist(), "Performer"), res
            )
            val metaData = DidlUtils.toDidlString(track)

            // 添加回调，监听播放情况并及时响应。
            player?.addCallback(actionListener)
            // The callback added just above lets a failed send reach CastController's
            // actionListener. start receives the resource value and the DIDL metadata.
            player?.start(res?.getValue(), metaData)

            // RemotePlaying holds the DIDL track, not the Music. stopPlayer and release both clear
            // it.
            RemotePlaying.getInstance().currentMusic = track

            // onStateChanged(true) reaches onRemoting by default and fires before onTrackChanged.
            if (musicListener != null) {
                // 通知页面状态。
                musicListener!!.onStateChanged(true)
                musicListener!!.onTrackChanged(music)
            }
        }
    }

    /** 停止播放器并清理资源；同步通知前端页面 */
    private fun stopPlayer() {
        // Everything is skipped when no player is active, so a repeated stop sends nothing and
        // notifies no one.
        if (isPlayerActive()) {
            player?.stopTrack()
            player?.stop()
            // Null is passed to drop the renderer listener. Clearing player afterwards makes
            // queued progress callbacks be ignored.
            player?.addOnRendererListener(null /* remove listener */)
            player = null

            // 清理正在播放的音乐
            RemotePlaying.getInstance().clear()

            if (musicListener != null) {
                // 通知页面状态。
                musicListener!!.onStateChanged(false)
            }
        }
    }

    /** 释放播放器资源，移除渲染器监听，不会断开 DLNA 绑定 */
    fun release() {
        Debug.out("release: " + isPlayerActive())
        // Unlike stopPlayer, this neither stops the renderer nor clears player, and it does not
        // notify musicListener, so isPlayerActive stays true. RemotePlaying is cleared even when
        // no player is active.
        if (isPlayerActive()) {
            player?.stopTrack()
            player?.addOnRendererListener(null /* remove listener */)
            player?.addCallback(null /* remove callback */)
        }

        // 清理正在播放的音乐
        RemotePlaying.getInstance().clear()
    }

    /** 弹出退出确认对话框；确认后停止投屏 */
    fun confirmExit() {
        if (isPlayerActive()) {
            // The dialog is shown only while a cast is active. stopPlayer runs from the click
            // listener passed here.
            DialogUtils.showToast(
                context, "是否退出当前投屏？",
                object : DialogInterface.OnClickListener {

                    public override fun onClick(dialog: DialogInterface?, which: Int) {
                        stopPlayer()
                    }
                })
        }
    }

    /** 音量增加 10，上限 100 */
    fun volumeUp() {
        if (isPlayerActive()) {
            // Volume is read from Renderer's instance, not from player's renderer as getPlayerInfo
            // does, and missing info counts as 0. For example, 95 goes to 100.
            val playerInfo: PlayerInfo? = Renderer.getInstance().getPlayerInfo()
            val volume: Long = if (playerInfo != null) playerInfo.volume else 0
            player?.volume(min((volume + 10), 100L))
        }
    }

    /** 音量减少 10，下限 0 */
    fun volumeDown() {
        if (isPlayerActive()) {
            val playerInfo: PlayerInfo? = Renderer.getInstance().getPlayerInfo()
            val volume: Long = if (playerInfo != null) playerInfo.volume else 0
            // Example: a volume of 5 drops to 0 rather than -5.
            player?.volume(max((volume - 10), 0L))
        }
    }

    /** 返回播放器是否已激活 */
    fun isPlayerActive(): Boolean {
        return player != null
    }

    /** 设置扩展状态监听器 */
    fun setListener(listener: MusicCastListener?) {
        // musicListener is separate from the base class listener, and the base notifyListener does
        // not reach it.
        this.musicListener = listener
    }
}
