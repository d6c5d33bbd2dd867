/*
 * Wraps a VideoViewPlayerManager inside a host ViewGroup. attach creates and initialises the
 * player, adds its view to the container and registers internal listeners. Those listeners forward
 * every event and error to the optional outside listeners. The container becomes visible on the
 * playing event. pause and resume share savedPosition, which is -1 when nothing is saved. Calls
 * made before attach or after release do nothing.
 */
package com.mineza.xiaoyue.account.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.mineza.lib.common.ErrorListener
import com.mineza.lib.common.PlayerCodes
import com.mineza.lib.common.PlayerEventListener
import com.mineza.lib.player.PlayerConfig
import com.mineza.lib.player.VideoViewPlayerManager

/**
 * 视频播放辅助类
 */
class VideoPlayerHolder(private val context: Context) {

    private var player: VideoViewPlayerManager? = null
    private var container: ViewGroup? = null

    //保存的监听器
    private var playerListener: PlayerEventListener? = null
    private var errorListener: ErrorListener? = null

    /**
     * Forwards the event first, then reacts. On EVENT_ENDED the saved position becomes 0, so a
     * later resume restarts from the beginning.
     */
    private val internalPlayerListener = object : PlayerEventListener {
        override fun onPlayerEvent(event: Int) {
            println("Player Event = $event")
            playerListener?.onPlayerEvent(event)
            when (event) {
                PlayerCodes.EVENT_PLAYING -> {
                    //显示播放容器
                    container?.visibility = View.VISIBLE
                }

                PlayerCodes.EVENT_ENDED -> {
                    //播放位置归零
                    savedPosition = 0L
                }
            }
        }
    }

    private val internalErrorListener = object : ErrorListener {
        override fun onError(error: Int) {
            println("Player Error = $error")
            errorListener?.onError(error)
        }

    }

    //宿主视图
    fun attach(container: ViewGroup?) {
        this.container = container
        // Each attach builds a fresh player with a default PlayerConfig.
        player = VideoViewPlayerManager()
        val config = PlayerConfig.Builder(context).build()
        player?.init(config)
        container?.addView(player?.view)

        player?.addEventListener(internalPlayerListener)
        player?.addErrorListener(internalErrorListener)
    }

    /**
     * Starts playback as soon as the source is set.
     */
    fun setDataSource(url: String) {
        player?.setDataSource(url)
        player?.start()
    }

    fun start() {
        player?.start()
    }

    /**
     * Releases the player but keeps the reference and the listeners, unlike release.
     */
    fun stop() {
        player?.release()
    }

    fun isPlaying(): Boolean {
        return player?.isPlaying ?: false
    }


    /**
     * -1 means nothing is saved; 0 or more is the position resume will seek to.
     */
    private var savedPosition: Long = -1L;

    /**
     * Example: a pause at 12000 saves 12000. The next resume starts, seeks to 12000 and resets the
     * value to -1, so a second resume does nothing.
     */
    fun resume() {
        //直接从上次播放开始，进行seek操作
        if (savedPosition >= 0L) {
            //seek
            player?.start()
            player?.seekTo(savedPosition)
            savedPosition = -1L
        }
    }

    /**
     * Does nothing unless playing. A null current position is stored as -1, which resume then
     * ignores.
     */
    fun pause() {
        if (isPlaying()) {
            //保存现场
            savedPosition = player?.currentPosition ?: -1L
            player?.pause()
        }
    }

    /**
     * INVISIBLE keeps the layout space, and the next playing event shows the container again.
     */
    fun hide() {
        container?.visibility = View.INVISIBLE
    }

    /**
     * Clearing the player makes every later call a no-op until attach runs again.
     */
    fun release() {
        player?.release()
        player?.removeEventListener(internalPlayerListener)
        player?.removeErrorListener(internalErrorListener)
        player?.reset()
        player = null
    }

    /**
     * Holds only one outside listener; a later call replaces the earlier one.
     */
    fun setPlayerListener(listener: PlayerEventListener) {
        playerListener = listener
    }

    fun setErrorListener(listener: ErrorListener) {
        errorListener = listener
    }

}
