package com.mineza.xiaoyue.player.music

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import com.veltetia.util.Debug
import com.cyveto.utils.RandomUtils
import com.mineza.xiaoyue.common.isListEmpty
import com.mineza.xiaoyue.player.presenter.FeedbackPresenter
import com.mineza.xiaoyue.player.music.model.Music
import java.io.IOException

/**
 * 描述: 音频播放器
 */
class MusicPlayer(private val context: Context) : AudioManager.OnAudioFocusChangeListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener, MusicPlayerControl {

    /**
     * Lazy, but the init block below touches it at once, so the player is built with the object.
     */
    private val player by lazy { MediaPlayer() }
    private val audioManager by lazy { PlayerAudioManager(context) }

    private val timerManager by lazy { TimerManager() }

    /**
     * Reference to the shared list held by MusicCache, taken once at construction; every index
     * below points into it.
     */
    private val playlist = MusicCache.MusicPlayerManager.getInstance().getMusicList()

    var currentMusic: Music? = null
    var currentIndex: Int = 0

    // 状态: 0 初始, 1 准备中, 2 已准备, 3 播放中, 4 暂停, 5 停止, 6 播放完成
    override var state: Int = 0
    override var stateListener: PlayerStateListener? = null
    override var progressListener: ProgressListener? = null
    override var musicChangeListener: MusicChangeListener? = null

    init {
        audioManager.setListener(this)
        player.setOnCompletionListener(this)
        setStateAndNotify(0)
    }

    override fun isPlaying2(): Boolean = player.isPlaying

    /**
     * True while preparing (state 1), not once prepared (state 2).
     */
    fun isPrepared(): Boolean = state == 1

    fun isPaused(): Boolean = state == 4

    override fun getDuration2(): Long = player.duration.toLong()

    override fun getCurrentPosition2(): Long = player.currentPosition.toLong()

    override fun onPrepared(mp: MediaPlayer?) {
        Debug.out("MusicPlayer onPrepared --- ")
        setStateAndNotify(2)
        startPlayback()
    }

    override fun onCompletion(mp: MediaPlayer?) {
        Debug.out("MusicPlayer onCompletion --- " + PlaybackState.stateToString(state))
        // Read before the state becomes 6: only a track that was playing (3) advances, so
        // completion after a stop or pause does not.
        val shouldNext = state == 3
        setStateAndNotify(6)

        if (shouldNext) {
            playNextByMode()
        }
    }

    override fun playAt(index: Int) {
        if (playlist.isListEmpty()) {
            return
        }

        // Wraps out-of-range indexes: with 5 tracks, -1 becomes 4 and 5 becomes 0.
        currentIndex = if (index < 0) playlist.size - 1 else if (index >= playlist.size) 0 else index
        playMusic(playlist[currentIndex])
    }

    fun playMusic(music: Music?) {
        currentMusic = music
        MusicCache.MusicPlayerManager.getInstance().setCurrentMusic(currentMusic)
        setDataSource2(music?.path)
        musicChangeListener?.onMusicChange(currentMusic)
    }

    override fun setDataSource2(path: String?) {
        try {
            player.reset()
            player.setDataSource(path)
            // Set before prepareAsync so onPrepared, and with it startPlayback, always runs once
            // preparation ends.
            player.setOnPreparedListener(this)
            player.prepareAsync()
            setStateAndNotify(1)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    override fun togglePlayPause() {
        // Taps are ignored while a track is still preparing.
        if (isPrepared()) {
            return
        }

        if (isPlaying2()) {
            pausePlayback()
        } else if (isPaused()) {
            resumePlayback()
        } else {
            // Initial, stopped or completed: restart the track at currentIndex.
            playAt(currentIndex)
        }
    }

    private fun startPlayback() {
        player.start()
        // Ticks once per second on the main thread and reports only while actually playing.
        timerManager.start {
            if (isPlaying2()) {
                progressListener?.onProgress(player.currentPosition)
            }
        }
        audioManager.requestFocus()
        setStateAndNotify(3)
    }

    private fun pausePlayback() {
        if (!isPlaying2()) {
            return
        }

        player.pause()
        timerManager.stop()
        audioManager.abandonFocus()
        setStateAndNotify(4)
    }

    private fun resumePlayback() {
        if (!isPaused()) {
            return
        }
        startPlayback()
    }

    private fun playNextByMode() {
        if (playlist.isListEmpty()) {
            return
        }

        val mode = MusicCache.MusicPlayerManager.getInstance().getPlayMode()
        when (mode) {
            PlayMode.RANDOM -> {
                // playAt wraps any index equal to the size back to 0.
                currentIndex = RandomUtils.randomInt(0, playlist.size)
                playAt(currentIndex)
            }
            // On natural completion SINGLE repeats the same track, while playNext below moves on
            // in every mode.
            PlayMode.SINGLE -> playAt(currentIndex)
            PlayMode.LOOP -> playAt(currentIndex + 1)
            else -> playAt(currentIndex + 1)
        }
    }

    override fun playNext() {
        if (playlist.isListEmpty()) {
            return
        }

        val mode = MusicCache.MusicPlayerManager.getInstance().getPlayMode()
        when (mode) {
            PlayMode.RANDOM -> {
                currentIndex = RandomUtils.randomInt(0, playlist.size)
                playAt(currentIndex)
            }
            PlayMode.SINGLE, PlayMode.LOOP -> playAt(currentIndex + 1)
            else -> playAt(currentIndex + 1)
        }
    }

    override fun playPrevious() {
        if (playlist.isListEmpty()) {
            return
        }

        val mode = MusicCache.MusicPlayerManager.getInstance().getPlayMode()
        when (mode) {
            PlayMode.RANDOM -> {
                currentIndex = RandomUtils.randomInt(0, playlist.size)
                playAt(currentIndex)
            }
            PlayMode.SINGLE, PlayMode.LOOP -> playAt(currentIndex - 1)
            else -> playAt(currentIndex - 1)
        }
    }

    override fun seekTo2(progress: Int) {
        // Progress is pushed at once so listeners do not wait for the next timer tick.
        if (isPlaying2() || isPaused()) {
            player.seekTo(progress)
            progressListener?.onProgress(progress)
        }
    }

    override fun stop2() {
        // Stops the timer and gives up focus, but only if currently playing.
        pausePlayback()
        setStateAndNotify(5)
        player.reset()
        player.stop()
    }

    override fun release3() {
        // Cleared first; a state callback already posted reads stateListener when it runs and
        // finds null.
        stateListener = null
        musicChangeListener = null
        progressListener = null

        player.reset()
        player.release()
    }

    override fun onAudioFocusChange(focusChange: Int) {
        when (focusChange) {
            // Focus loss pauses; regaining focus does not resume playback.
            AudioManager.AUDIOFOCUS_LOSS, AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> pausePlayback()
            AudioManager.AUDIOFOCUS_GAIN -> {
            }
            else -> {
            }
        }
    }

    private fun setStateAndNotify(state: Int) {
        this.state = state
        if (stateListener != null) {
            // Listeners are always called on the main thread; off it, the call is posted.
            if (FeedbackPresenter.isMainThread()) {
                stateListener?.onStateChanged(state)
            } else {
                Handler(Looper.getMainLooper()).post { stateListener?.onStateChanged(state) }
            }
        }
    }

}
