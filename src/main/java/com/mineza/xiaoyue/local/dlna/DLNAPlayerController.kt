/*
 * Shows a remote-playback control panel whose labels, icons and seek bar follow the states and
 * times given to its public setters. It inflates its layout once in the constructor, wires the
 * five buttons to itself and forwards their clicks to one outside listener. Most child views are
 * found through findViewCached, which fills a map from view id to view the first time each id is
 * asked for. Transport states drive both the play/pause icon and a status label, and duration and
 * progress share one unit, seconds, on the seek bar.
 */
package com.mineza.xiaoyue.local.dlna

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import com.cyveto.utils.DateUtils
import com.cyveto.utils.StringUtils
import com.mineza.xiaoyue.local.R
import com.mineza.xiaoyue.player.GestureStatusTimer
import org.fourthline.cling.support.model.TransportState

class DLNAPlayerController : FrameLayout, View.OnClickListener {
    private var timeCurrentView: TextView? = null
    private var timeDurationView: TextView? = null
    private var seekBar: SeekBar? = null
    private var gestureHint: GestureStatusTimer? = null

    private var clickListener: OnClickListener? = null

    /**
     * Created lazily by findViewCached and emptied by clearViewCache; maps a view id to the view
     * found for it.
     */
    private var viewCache: HashMap<Int, View?>? = null

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * The shorter constructors delegate here, so the layout is inflated and wired exactly once
     * whichever one is used.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews()
    }

    private fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.dlna_player_control, this)

        // These three use non-null casts, so inflation fails with an exception if the layout lacks
        // any of these ids; the other views use safe casts and are simply skipped when absent.
        timeCurrentView = findViewById<View>(R.id.timeCurrent) as TextView
        timeDurationView = findViewById<View>(R.id.timeDuration) as TextView
        seekBar = findViewById<View>(R.id.seekBar) as SeekBar

        (findViewCached(R.id.powerOff) as ImageView?)?.setOnClickListener(this)
        (findViewCached(R.id.remote) as ImageView?)?.setOnClickListener(this)
        (findViewCached(R.id.volumeUp) as ImageView?)?.setOnClickListener(this)
        (findViewCached(R.id.volumeDown) as ImageView?)?.setOnClickListener(this)
        (findViewCached(R.id.playPause) as ImageView?)?.setOnClickListener(this)

        val animation = AnimationUtils.loadAnimation(context, R.anim.alpha_tv_light)
        (findViewCached(R.id.imageTvLight) as ImageView?)?.startAnimation(animation)

        gestureHint = GestureStatusTimer(findViewCached(R.id.gestureStatus) as TextView?, 2000)
    }

    /**
     * Forwards the clicked child view, so the outside listener tells the buttons apart by view id.
     */
    override fun onClick(v: View?) {
        clickListener?.onClick(v)
    }

    /**
     * Only stores the listener and never calls the superclass, so clicks on the panel's own
     * background are not reported; only the five wired buttons reach the listener.
     */
    override fun setOnClickListener(listener: OnClickListener?) {
        clickListener = listener
    }

    fun setTitle(title: String?) {
        (findViewCached(R.id.textTitle) as TextView?)?.text = title
    }

    fun updateTransportState(state: TransportState?) {
        when (state) {
            TransportState.NO_MEDIA_PRESENT -> {
                setPlayPauseStatus(false)
            }
            TransportState.PLAYING -> {
                setPlayPauseStatus(true)
            }
            TransportState.PAUSED_PLAYBACK -> {
                setPlayPauseStatus(false)
            }
            // Stopping also resets both time labels and the seek bar to zero, unlike pausing.
            TransportState.STOPPED -> {
                setPlayPauseStatus(false)
                timeCurrentView?.text = "00:00"
                timeDurationView?.text = "00:00"
                seekBar?.progress = 0
            }
            else -> {}
        }
        // Runs for every state, so CUSTOM changes only the label, NO_MEDIA_PRESENT changes only
        // the icon, and any other state leaves both unchanged.
        updateStateText(state)
    }

    private fun updateStateText(state: TransportState?) {
        when (state) {
            TransportState.CUSTOM -> {
                (findViewCached(R.id.textState) as TextView?)?.text = "准备播放..."
            }
            TransportState.PLAYING -> {
                (findViewCached(R.id.textState) as TextView?)?.text = "正在播放..."
            }
            TransportState.PAUSED_PLAYBACK -> {
                (findViewCached(R.id.textState) as TextView?)?.text = "暂停中..."
            }
            TransportState.STOPPED -> {
                (findViewCached(R.id.textState) as TextView?)?.text = "播放已停止"
            }
            else -> {}
        }
    }

    /**
     * Updates only the elapsed-time label and leaves the seek bar where it is.
     */
    fun setProgressTime(seconds: Long) {
        timeCurrentView?.text = DateUtils.formatDurationSeconds(seconds)
    }

    /**
     * The value is treated as seconds, matching setProgress, so the seek bar's max and progress
     * share one unit; toInt keeps only the low 32 bits of the Long.
     */
    fun setDuration(duration: Long) {
        seekBar?.max = duration.toInt()
        timeDurationView?.text = DateUtils.formatDurationSeconds(duration)
    }

    fun setProgress(progress: Long) {
        seekBar?.progress = progress.toInt()
        timeCurrentView?.text = DateUtils.formatDurationSeconds(progress)
    }

    fun setOnProgressChangeListener(listener: SeekBar.OnSeekBarChangeListener?) {
        seekBar?.setOnSeekBarChangeListener(listener)
    }

    fun setVolumeLayoutVisible(visible: Boolean) {
        (findViewCached(R.id.layoutVolume) as LinearLayout?)?.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    fun setPlayPauseStatus(isPlaying: Boolean) {
        if (findViewCached(R.id.playPause) as ImageView? == null) return
        (findViewCached(R.id.playPause) as ImageView?)?.setImageResource(if (isPlaying) R.mipmap.ic_player_pause else R.mipmap.ic_player_play)
    }

    fun showGestureStatus(status: String?, forward: Boolean) {
        val iconRes = if (forward) R.mipmap.ic_player_ff else R.mipmap.ic_player_rew
        (findViewCached(R.id.gestureStatus) as TextView?)?.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0)
        // A null status gives 0, and a status without a slash gives -1; for "01:20/05:00" the
        // index is 5, so the colour span covers "01:20".
        val slashIndex = status?.indexOf("/") ?: 0
        (findViewCached(R.id.gestureStatus) as TextView?)?.text = StringUtils.colorSpan(status, 0, slashIndex, Color.parseColor("#0096fb"))
        gestureHint?.setActive(true)
    }

    fun hideGestureStatus() {
        gestureHint?.setActive(false)
    }

    /**
     * A miss is stored as null, but a stored null reads back the same as no entry, so ids that
     * were not found are searched again on the next call.
     */
    fun findViewCached(id: Int): View? {
        if (viewCache == null) viewCache = HashMap()
        var view = viewCache?.get(id)
        if (view == null) {
            view = findViewById<View>(id)
            viewCache?.put(id, view)
        }
        return view
    }

    /**
     * After clearing, the next lookup of each id searches the view tree again.
     */
    fun clearViewCache() {
        viewCache?.clear()
    }
}
