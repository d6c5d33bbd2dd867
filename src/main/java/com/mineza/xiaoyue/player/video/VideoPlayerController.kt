/*
 * A landscape control overlay, inflated from a layout, that drives an attached PlayerControl. A
 * timer started by startProgressUpdates copies the player's duration and position into the seek
 * bar and time labels. The seeking flag pauses those copies while the user drags, and
 * onStopTrackingTouch then calls seekTo. Clicks pass through onClick, which nudges the
 * GestureStatusTimer and then forwards them to an optional outside listener. Until attachPlayer is
 * called, player calls are skipped through null-safe access.
 */
package com.mineza.xiaoyue.player.video

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.cyveto.utils.DateUtils
import com.mineza.xiaoyue.player.GestureStatusTimer
import com.mineza.xiaoyue.player.R
import com.mineza.xiaoyue.player.music.TimerManager

/**
 * 视频播放控制
 */
class VideoPlayerController : FrameLayout, View.OnClickListener {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews()
    }

    /**
     * Set by attachPlayer. While null, timer ticks and seek releases do nothing for the player.
     */
    private var player: PlayerControl? = null
    private var controls: GestureStatusTimer? = null
    private val timerManager: TimerManager by lazy { TimerManager() }
    /**
     * True between touch start and touch stop on the seek bar. It blocks timer writes to progress,
     * so the thumb follows the finger and not the playing position.
     */
    private var seeking: Boolean = false

    private val seekListener: SeekBar.OnSeekBarChangeListener = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            // Only user drags update the label here, because timer-driven changes already set it
            // in the progress setter.
            if (seeking) {
                setTimeCurrent(progress.toLong())
            }
        }

        override fun onStartTrackingTouch(seekBar: SeekBar?) {
            seeking = true
            controls?.cancelHide()
        }

        override fun onStopTrackingTouch(seekBar: SeekBar?) {
            // Progress is in the same units as the max taken from duration, so it goes to seekTo
            // unchanged.
            val position: Long = seekBar?.progress?.toLong() ?: 0L
            player?.seekTo(position)
            seeking = false
            controls?.setActive(true)
        }
    }

    fun attachPlayer(player: PlayerControl) {
        this.player = player
        // Each attach creates a new GestureStatusTimer bound to this view.
        this.controls = GestureStatusTimer(this)
        controls?.setActive(true)
    }

    private fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.player_frame_controller_landscape, this)

        findViewById<ImageView>(R.id.close)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.more)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.playPause)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.lockOff)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.remote)?.setOnClickListener(this)
        findViewById<SeekBar>(R.id.seekBar)?.setOnSeekBarChangeListener(seekListener)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.close -> {

            }

            R.id.playPause -> {
                controls?.setActive(true)
            }

            R.id.more -> {
                controls?.setActive(true)
            }
        }

        // Every click is forwarded after local handling, including lockOff, remote and close,
        // which do nothing here.
        clickListener?.onClick(v)
    }

    private var clickListener: View.OnClickListener? = null

    fun setOnClickEventListener(listener: View.OnClickListener?) {
        this.clickListener = listener
    }

    var progress: Long
        get() = (findViewById<SeekBar>(R.id.seekBar)?.progress ?: 0).toLong()
        private set(value) {
            // Example: during a drag with the thumb at 30000, a tick with position 12000 is
            // dropped, so the thumb stays at 30000.
            if (seeking) return
            if (value < 0) return

            val seekBar: SeekBar? = findViewById<SeekBar>(R.id.seekBar)
            seekBar?.progress = value.toInt()
            setTimeCurrent(value)
        }

    private fun setTimeCurrent(position: Long) {
        findViewById<TextView>(R.id.timeCurrent)?.text = DateUtils.formatDurationMillis(position)
    }

    private fun setMax(max: Long) {
        // A zero or negative duration keeps the previous max and duration text.
        if (max <= 0) return

        findViewById<SeekBar>(R.id.seekBar)?.max = max.toInt()

        findViewById<TextView>(R.id.timeDuration)?.text = DateUtils.formatDurationMillis(max)
    }

    fun setVideoName(name: String?) {
        findViewById<TextView>(R.id.textTitle)?.text = name
    }

    fun setSecondProgress(position: Long) {
        (findViewById<SeekBar>(R.id.seekBar))?.secondaryProgress = position.toInt()
    }

    fun setPlaying(playing: Boolean) {
        findViewById<ImageView>(R.id.playPause)?.setImageResource(if (playing) R.mipmap.ic_player_pause else R.mipmap.ic_player_play)
    }

    fun startProgressUpdates() {
        timerManager.start {
            player?.let {
                if (it.isPlaying) {
                    // Max is set before progress because SeekBar clamps progress to its current
                    // max.
                    setMax(it.duration)
                    progress = it.position
                }
            }
        }
    }

    fun stopProgressUpdates() {
        timerManager.stop()
    }

    fun toggleControls() {
        // The argument is true only when the overlay is not visible, so it flips with the current
        // visibility.
        controls?.setActive(visibility != View.VISIBLE)
    }
}
