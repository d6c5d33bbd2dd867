/*
 * Plays tracks from the playlist shared by MusicPlayerManager through one reused MediaPlayer, and
 * reports a numeric playback state to listeners. play wraps the index into range and records the
 * track with the manager; setDataSource resets the player and starts async preparation; onPrepared
 * then starts playback, the progress timer and the audio focus request. When a track finishes
 * while PLAYING, the manager's play mode picks the next index, while next and previous handle
 * manual skips. Pausing and focus loss cancel the timer and release focus. State changes reach the
 * listener on the main thread.
 */
package com.mineza.xiaoyue.player.music

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import com.veltetia.util.Debug
import com.cyveto.utils.RandomUtils
import com.mineza.xiaoyue.common.isListEmpty
import com.mineza.xiaoyue.player.looper.MainThreadChecker
import com.mineza.xiaoyue.player.music.model.Music
import java.io.IOException

/**
 * 描述: 音频播放器
 */
class MusicPlayer(private val context: Context) : AudioManager.OnAudioFocusChangeListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener, MusicPlayerControl {

    private val player by lazy { MediaPlayer() }
    private val audioManager by lazy { PlayerAudioManager(context) }

    private val timerManager by lazy { TimerManager() }

    /**
     * Read once at construction. Each index below is wrapped against the list's size at the time
     * of the call.
     */
    private val playlist = MusicPlayerManager.getInstance().getMusicList()

    var currentMusic: Music? = null
    /**
     * Holds the index after wrapping in play; next, previous and playPause step from it. playMusic
     * alone does not change it.
     */
    var currentIndex: Int = 0

    // 状态: 0 初始, 1 准备中, 2 已准备, 3 播放中, 4 暂停, 5 停止, 6 播放完成
    override var state: Int = PlaybackState.IDLE
    var stateListener: PlayerStateListener? = null
    var progressListener: ProgressListener? = null
    var musicChangeListener: MusicChangeListener? = null

    override fun setOnPlayerStateListener(listener: PlayerStateListener?) {
        stateListener = listener
    }

    override fun setOnProgressListener(listener: ProgressListener?) {
        progressListener = listener
    }

    override fun setOnMusicChangeListener(listener: MusicChangeListener?) {
        musicChangeListener = listener
    }

    init {
        audioManager.setListener(this)
        player.setOnCompletionListener(this)
        // No listener can be set yet during construction, so this only sets the field.
        setStateAndNotify(PlaybackState.IDLE)
    }

    /**
     * Reads the MediaPlayer itself, not the state field, so the guards below follow the engine.
     */
    override fun isPlaying(): Boolean = player.isPlaying

    fun isPreparing(): Boolean = state == PlaybackState.PREPARING

    fun isPaused(): Boolean = state == PlaybackState.PAUSE

    override fun getDuration(): Long = player.duration.toLong()

    override fun getCurrentPosition(): Long = player.currentPosition.toLong()

    override fun onPrepared(mp: MediaPlayer?) {
        Debug.out("MusicPlayer onPrepared --- ")
        setStateAndNotify(PlaybackState.PREPARED)
        startPlayback()
    }

    override fun onCompletion(mp: MediaPlayer?) {
        Debug.out("MusicPlayer onCompletion --- " + PlaybackState.stateName(state))
        // Captured before the next line overwrites state, so only a track that ends while PLAYING
        // advances the playlist.
        val shouldNext = state == PlaybackState.PLAYING
        setStateAndNotify(PlaybackState.COMPLETE)

        if (shouldNext) {
            playNextByMode()
        }
    }

    override fun play(index: Int) {
        if (playlist.isListEmpty()) {
            return
        }

        // Only out-of-range values snap to the ends. With 5 tracks, -1 becomes 4 and 5 becomes 0,
        // but 7 also becomes 0, not 2.
        currentIndex = if (index < 0) playlist.size - 1 else if (index >= playlist.size) 0 else index
        playMusic(playlist[currentIndex])
    }

    fun playMusic(music: Music?) {
        currentMusic = music
        MusicPlayerManager.getInstance().setCurrentMusic(currentMusic)
        setDataSource(music?.path)
        // Fires once preparation has started, before the track is playable.
        musicChangeListener?.onMusicChanged(currentMusic)
    }

    override fun setDataSource(path: String?) {
        try {
            // A reused MediaPlayer must be reset before it accepts a new source. On IOException
            // the player stays reset and the state field is left unchanged.
            player.reset()
            player.setDataSource(path)
            player.setOnPreparedListener(this)
            player.prepareAsync()
            setStateAndNotify(PlaybackState.PREPARING)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Ignored while preparing. When the player is neither playing nor paused (idle, stopped,
     * completed), the current index is reloaded from the start.
     */
    override fun playPause() {
        if (isPreparing()) {
            return
        }

        if (isPlaying()) {
            pausePlayback()
        } else if (isPaused()) {
            resumePlayback()
        } else {
            play(currentIndex)
        }
    }

    private fun startPlayback() {
        player.start()
        // Ticks once per interval on the main thread, and reports the position only while the
        // engine is actually playing.
        timerManager.start {
            if (isPlaying()) {
                progressListener?.onProgressUpdate(player.currentPosition)
            }
        }
        audioManager.requestFocus()
        setStateAndNotify(PlaybackState.PLAYING)
    }

    override fun pause() = pausePlayback()

    private fun pausePlayback() {
        // Also makes stop and focus loss no-ops unless the engine is playing.
        if (!isPlaying()) {
            return
        }

        player.pause()
        timerManager.stop()
        audioManager.abandonFocus()
        setStateAndNotify(PlaybackState.PAUSE)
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

        val mode = MusicPlayerManager.getInstance().getPlayMode()
        when (mode) {
            PlayMode.RANDOM -> {
                // play wraps any index equal to the size back to 0.
                currentIndex = RandomUtils.randomInt(0, playlist.size)
                play(currentIndex)
            }
            // On natural completion SINGLE repeats the same track, while next() below moves on
            // in every mode.
            PlayMode.SINGLE -> play(currentIndex)
            // With 3 tracks, index 2 becomes play(3), which wraps to 0.
            PlayMode.LOOP -> play(currentIndex + 1)
            else -> play(currentIndex + 1)
        }
    }

    /**
     * A manual skip. Unlike natural completion, SINGLE mode moves forward here.
     */
    override fun next() {
        if (playlist.isListEmpty()) {
            return
        }

        val mode = MusicPlayerManager.getInstance().getPlayMode()
        when (mode) {
            PlayMode.RANDOM -> {
                currentIndex = RandomUtils.randomInt(0, playlist.size)
                play(currentIndex)
            }
            PlayMode.SINGLE, PlayMode.LOOP -> play(currentIndex + 1)
            else -> play(currentIndex + 1)
        }
    }

    override fun previous() {
        if (playlist.isListEmpty()) {
            return
        }

        val mode = MusicPlayerManager.getInstance().getPlayMode()
        when (mode) {
            PlayMode.RANDOM -> {
                currentIndex = RandomUtils.randomInt(0, playlist.size)
                play(currentIndex)
            }
            // From index 0 this calls play(-1), which wraps to the last track.
            PlayMode.SINGLE, PlayMode.LOOP -> play(currentIndex - 1)
            else -> play(currentIndex - 1)
        }
    }

    override fun seekTo(progress: Int) {
        // Seeks only on a loaded track. The position is in milliseconds and is reported at once
        // rather than on the next timer tick.
        if (isPlaying() || isPaused()) {
            player.seekTo(progress)
            progressListener?.onProgressUpdate(progress)
        }
    }

    override fun stop() {
        // Stops the timer and gives up focus, but only if currently playing. An idle or preparing
        // player cannot be stopped, so it is only reset.
        val prepared = state >= PlaybackState.PREPARED
        pausePlayback()
        // Set before player.stop and reset, so listeners see STOP even when only a reset follows.
        setStateAndNotify(PlaybackState.STOP)
        if (prepared) player.stop()
        player.reset()
    }

    override fun release() {
        // Cleared first so that no callback fires during teardown. Once released, this MediaPlayer
        // cannot be prepared again.
        stateListener = null
        musicChangeListener = null
        progressListener = null

        player.reset()
        player.release()
    }

    override fun onAudioFocusChange(focusChange: Int) {
        when (focusChange) {
            // Focus gain does nothing, so a paused track is not resumed automatically.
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
            if (MainThreadChecker.isMainThread()) {
                stateListener?.onMusicEvent(state)
            } else {
                // The posted lambda reads stateListener when it runs, so a listener cleared by
                // release in the meantime gets nothing. The state value is captured at post time.
                Handler(Looper.getMainLooper()).post { stateListener?.onMusicEvent(state) }
            }
        }
    }

}
