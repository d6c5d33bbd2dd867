/*
 * A FrameLayout that inflates the music controller layout, turns user input into callbacks and
 * shows the playback state the caller pushes in. Button clicks go to the listener set with
 * setOnClickEventListener, and a finished seek-bar drag reaches the SeekListener with the position
 * in milliseconds. While a drag is in progress, isTracking makes setProgress ignore playback
 * updates, and the time label follows the thumb instead. The play mode is read from MusicCache
 * when a SeekListener is attached and is written back there each time the user cycles it.
 */
package com.mineza.xiaoyue.player.music

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import com.veltetia.widget.Toast
import com.cyveto.utils.DateUtils
import com.mineza.xiaoyue.player.R

/**
 * 音乐控制器
 */
class MusicPlayerController @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener {

    /**
     * Stays null until setPlaybackListener runs, so a drag before that reports nothing.
     */
    private var seekListener: SeekListener? = null
    private var clickListener: View.OnClickListener? = null
    /**
     * True from touch start to touch release; it gates both setProgress and the live time label.
     */
    private var isTracking = false
    /**
     * A local copy of the mode, reloaded from MusicCache in setPlaybackListener.
     */
    private var playMode = PlayMode.LOOP

    private val seekBarListener = object : SeekBar.OnSeekBarChangeListener {

        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            // Only user drags refresh the label here, because setProgress already updates it for
            // playback ticks.
            if (isTracking) {
                setTimeCurrent(progress.toLong())
            }
        }

        override fun onStartTrackingTouch(seekBar: SeekBar?) {
            isTracking = true
        }

        override fun onStopTrackingTouch(seekBar: SeekBar?) {
            // Reported once on release rather than on every step; progress is in milliseconds
            // because setDuration sets max from the duration in milliseconds.
            seekBar?.let { seekListener?.onSeek(it.progress.toLong()) }
            // Cleared after reporting, so setProgress calls made inside onSeek are still ignored.
            isTracking = false
        }
    }

    init {
        initViews()
    }

    private fun setCurPlayMode(mode: PlayMode) {
        playMode = mode
        when (mode) {
            PlayMode.LOOP -> findViewById<ImageView>(R.id.playMode)?.setImageResource(R.drawable.mp_mode_loop)

            PlayMode.RANDOM -> findViewById<ImageView>(R.id.playMode)?.setImageResource(R.drawable.mp_mode_random)

            PlayMode.SINGLE -> findViewById<ImageView>(R.id.playMode)?.setImageResource(R.drawable.mp_mode_single)
        }
    }

    fun setPlaybackListener(listener: SeekListener) {
        seekListener = listener
        // Attaching a listener also reloads the mode, so the icon matches the mode last saved by
        // switchPlayMode.
        setCurPlayMode(MusicCache.instance.playMode)
    }

    private fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.music_player_controller, this)
        findViewById<ImageView>(R.id.prev)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.next)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.remote)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.playMode)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.playPause)?.setOnClickListener(this)
        findViewById<SeekBar>(R.id.seekBar)?.setOnSeekBarChangeListener(seekBarListener)
    }

    override fun onClick(v: View?) {
        // The play-mode button is handled here and still forwarded; the other buttons are only
        // forwarded.
        if (v?.id == R.id.playMode) {
            switchPlayMode()
        }
        clickListener?.onClick(v)
    }

    fun setOnClickEventListener(listener: View.OnClickListener?) {
        clickListener = listener
    }

    private fun switchPlayMode() {
        // Cycles ids 0, 1, 2 and back: SINGLE has id 2, 2 + 1 = 3 > 2 wraps to 0, giving LOOP.
        val id = playMode.id + 1
        setCurPlayMode(PlayMode.fromId(if (id > 2) 0 else id))
        // Saved so the next setPlaybackListener call restores this mode.
        MusicCache.instance.playMode = playMode
        Toast.show(playMode.value)
    }

    private fun setTimeCurrent(timeCurrent: Long) {
        findViewById<TextView>(R.id.timeCurrent)?.text = DateUtils.formatDurationMillis(timeCurrent)
    }

    fun setDuration(duration: Long) {
        // A zero or negative duration leaves the previous max and label unchanged.
        if (duration > 0L) {
            findViewById<SeekBar>(R.id.seekBar)?.max = duration.toInt()
            findViewById<TextView>(R.id.timeDuration)?.text =
                DateUtils.formatDurationMillis(duration)
        }
    }


    fun setProgress(progress: Long) {
        // Skipped during a drag so the thumb is not pulled back; negative positions are ignored.
        if (!isTracking && progress >= 0L) {
            findViewById<SeekBar>(R.id.seekBar)?.setProgress(progress.toInt())
            setTimeCurrent(progress)
        }
    }

    fun setAlbumArt(bitmap: Bitmap?) {
        // A null bitmap falls back to the default album art.
        if (bitmap == null) {
            findViewById<ImageView>(R.id.albumArt)?.setImageResource(R.mipmap.ic_mp_default_album_art)
        } else {
            findViewById<ImageView>(R.id.albumArt)?.setImageBitmap(bitmap)
        }
    }

    fun setArtistName(artistName: String?) {
        findViewById<TextView>(R.id.artist)?.text = artistName
    }

    fun setMusicName(musicName: String?) {
        findViewById<TextView>(R.id.name)?.text = musicName
    }

    fun setSecondProgress(bufferedPosition: Long) {
        // A zero or negative buffered position keeps the previous secondary progress.
        if (bufferedPosition > 0L) {
            findViewById<SeekBar>(R.id.seekBar)?.secondaryProgress = bufferedPosition.toInt()
        }
    }

    fun setPlayPauseStatus(isPlaying: Boolean) {
        // Shows the pause icon while playing and the play icon otherwise.
        findViewById<ImageView>(R.id.playPause)?.setImageResource(if (isPlaying) R.mipmap.ic_mp_state_pause else R.mipmap.ic_mp_state_play)
    }
}
