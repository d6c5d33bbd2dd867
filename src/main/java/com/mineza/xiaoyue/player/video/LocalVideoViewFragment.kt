/*
 * Plays one video from the URL in the host activity's intent. A VideoViewPlayerManager's view is
 * placed under playerRootView, while a VideoPlayerController and a touch layer act as the
 * controls. The lifecycle sets the order: onCreate reads the name and URL, then onViewCreated
 * builds the views, creates the player and starts playback. onPause records the position and
 * whether the user had paused, onResume uses both to continue, and onDestroy stops and releases
 * the player. Player events and errors switch the loading and error overlays, and gesture
 * callbacks show seek, volume and brightness feedback.
 */
package com.mineza.xiaoyue.player.video

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.veltetia.util.Debug
import com.veltetia.widget.Toast
import com.cyveto.utils.StringUtils
import com.mineza.lib.common.ErrorListener
import com.mineza.lib.common.PlayerCodes
import com.mineza.lib.common.PlayerEventListener
import com.mineza.lib.common.PlayerState
import com.mineza.lib.common.VideoInfo
import com.mineza.lib.common.VideoInfoListener
import com.mineza.lib.player.PlayerConfig
import com.mineza.lib.player.VideoViewPlayerManager
import com.mineza.xiaoyue.common.base.BaseFragment
import com.mineza.xiaoyue.local.activity.DLNAPlayerUrlActivity
import com.mineza.xiaoyue.local.dlna.DlnaVideoPlayer
import com.mineza.xiaoyue.local.model.LocalFile
import com.mineza.xiaoyue.player.GestureStatusTimer
import com.mineza.xiaoyue.player.R
import com.mineza.xiaoyue.player.gesture.GestureCallback
import com.mineza.xiaoyue.player.gesture.TouchGestureListener

/**
 * Passes itself to the controller in initViews as the PlayerControl, exposing player state through
 * the properties below.
 */
class LocalVideoViewFragment : BaseFragment(), View.OnClickListener, ErrorListener, PlayerEventListener, VideoInfoListener, GestureCallback, PlayerControl {

    /**
     * Wraps the gestureStatus text with a 2000 timer argument. onMoving activates it during a drag
     * and onMove deactivates it.
     */
    private var gestureHint: GestureStatusTimer? = null
    private var videoName: String? = null
    private var videoUrl: String? = null

    /**
     * Stays null until initPlayer and again after onDestroy, so ?. calls outside that window do
     * nothing.
     */
    private var player: VideoViewPlayerManager? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        videoName = requireActivity().intent.getStringExtra(LocalVideoViewActivity.EXTRA_NAME)
        videoUrl = requireActivity().intent.getStringExtra(LocalVideoViewActivity.EXTRA_URL)
        // An empty URL only shows a toast and skips the log. The view is still built and playVideo
        // is still called.
        if(videoUrl.isNullOrEmpty()){
            Toast.show("视频地址为空")
            return
        }
        Debug.out("LocalVideoViewFragment------->>>>>>>" + videoName+"\n"+videoUrl)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_videoview, container, false)
    }

    /**
     * Order matters: the views must exist before initPlayer adds the player view to
     * playerRootView, and the player must be initialised before playVideo sets its data source.
     */
    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        initPlayer()
        playVideo(videoUrl)
    }

    private fun initViews() {
        // The controller is looked up by id on each use rather than kept in a field.
        view?.findViewById<VideoPlayerController>(R.id.playerController)?.attachPlayer(this)
        view?.findViewById<VideoPlayerController>(R.id.playerController)?.setOnClickEventListener(this)
        view?.findViewById<VideoPlayerController>(R.id.playerController)?.setVideoName(videoName)
        view?.findViewById<View>(R.id.touchView)?.setOnTouchListener(TouchGestureListener(context, this))
        view?.findViewById<TextView>(R.id.errorRetry)?.setOnClickListener(this@LocalVideoViewFragment)
        view?.findViewById<ImageView>(R.id.errorClose)!!.setOnClickListener(this@LocalVideoViewFragment)
        gestureHint = GestureStatusTimer(view?.findViewById<TextView>(R.id.gestureStatus), 2000)
    }

    private fun initPlayer() {
        this.player = VideoViewPlayerManager()
        val config: PlayerConfig = PlayerConfig.Builder(requireContext().applicationContext).build()
        player?.init(config)
        // Runs after init, so the added view comes from the configured player.
        view?.findViewById<FrameLayout>(R.id.playerRootView)?.addView(player?.getView())
        player?.addVideoInfoListener(this)
        player?.addErrorListener(this)
        player?.addEventListener(this)
    }

    override val isPlaying: Boolean
        get() = player?.isPlaying() == true

    /**
     * Example: a player in the PAUSED state gives true even though isPlaying is false.
     */
    val isPlayingOrPaused: Boolean
        get() = isPlaying || player?.getPlayerState() == PlayerState.PAUSED

    override var bufferedPosition = 0L
    /**
     * Every read asks the player for its current position, falling back to 0 when there is no
     * player.
     */
    override var position: Long = 0L
        get() = player?.getCurrentPosition() ?: 0L
    override val duration: Long
        get() = player?.getDuration() ?: 0L

    override fun onResume() {
        super.onResume()
        // wasPaused starts true, so the first resume never starts playback here; playVideo in
        // onViewCreated does that.
        if (!wasPaused) {
            // Restarts only when the last onPause did not find the player already paused. It then
            // applies the stored position and clears it.
            player?.start()
            if (resumePosition > 0) {
                seekTo(resumePosition)
                resumePosition = -1
            }
        }
        // Progress updates restart on every resume, pairing with stopProgressUpdates in onPause.
        view?.findViewById<VideoPlayerController>(R.id.playerController)?.startProgressUpdates()
        refreshPlayState(isPlaying)
    }

    // 是否由用户暂停（暂停状态下回到前台不自动继续播放）
    private var wasPaused: Boolean = true
    override fun onPause() {
        super.onPause()
        // The position is captured before pausing, so onResume or a play click can seek back to
        // it.
        resumePosition = position
        // This is true only when the player was already PAUSED before this call pauses it.
        // Example: if the video is playing at pause time, this is false and onResume restarts
        // playback.
        wasPaused = !isPlaying && player?.getPlayerState() == PlayerState.PAUSED
        player?.pause()
        view?.findViewById<VideoPlayerController>(R.id.playerController)?.stopProgressUpdates()
    }

    /**
     * Steps run in order: stop, detach listeners, release, then null the field so later ?. calls
     * become no-ops.
     */
    override fun onDestroy() {
        super.onDestroy()
        view?.findViewById<VideoPlayerController>(R.id.playerController)?.stopProgressUpdates()
        player?.stop()
        player?.removeEventListener(this)
        player?.removeErrorListener(this)
        player?.release()
        player = null
    }

    override fun onClick(v: View?) {
        // A null view maps to id 0, which falls to the empty else branch.
        when (if (v == null) 0 else v.id) {
            R.id.errorClose -> {
                requireActivity().finish()
            }

            R.id.errorRetry -> {
                showError(false)
                playVideo(videoUrl)
            }
            R.id.close -> {
                requireActivity().finish()
            }

            R.id.more -> {
            }

            R.id.remote -> {
                // 投屏：把列表传来的视频交给 DlnaVideoPlayer，记下本地进度后打开投屏遥控页
                val dlnaPlayer = DlnaVideoPlayer(requireActivity(), this)
                // The as? cast gives null when the extra is missing or is not a LocalFile.
                dlnaPlayer.file = requireActivity().intent.getSerializableExtra(DLNAPlayerUrlActivity.EXTRA_FILE) as? LocalFile
                dlnaPlayer.castToDevice()
            }

            R.id.playPause -> {
                // Captured before toggling, so the controller receives the opposite, new state.
                val playing = isPlaying
                if (playing) {
                    player!!.pause()
                } else {
                    player!!.start()
                    // A position stored by onPause or setResumePosition is applied once and then
                    // reset to -1, so later play clicks do not jump back.
                    if (resumePosition > 0) {
                        seekTo(resumePosition)
                        resumePosition = -1
                    }
                }
                refreshPlayState(!playing)
            }

            else -> {
            }
        }
    }

    /**
     * Every error code leads to the same overlay and message.
     */
    override fun onError(error: Int) {
        Debug.out("onError : " + error + ", " + "播放异常")
        showErrorMessage("播放异常")
    }

    override fun onPlayerEvent(event: Int) {
        Debug.out("onEvent : $event")
        when (event) {
            // Hides any error overlay before showing the spinner.
            PlayerCodes.EVENT_BUFFERING -> {
                showError(false)
                showLoading(true)
            }
            PlayerCodes.EVENT_BUFFER_END -> showLoading(false)
            // Reaching the end closes the host activity.
            PlayerCodes.EVENT_ENDED -> requireActivity().finish()

            // During these preparing states the spinner is shown only if the player reports
            // PAUSED. Otherwise the overlays are left as they are.
            PlayerCodes.EVENT_PREPARING, PlayerCodes.EVENT_PREPARED, PlayerCodes.EVENT_VIDEO_PREPARED -> if (player?.getPlayerState() == PlayerState.PAUSED) showLoading(true)
            // These two codes are matched as literals, and both hide the spinner and the error
            // overlay.
            10001 -> run {
                showLoading(false)
                showError(false)
            }

            10002 -> {
                showError(false)
                showLoading(false)
            }

            PlayerCodes.EVENT_PLAYING -> {
                showError(false)
                showLoading(false)
                // Syncs the controller's play button with the player's real state.
                refreshPlayState(isPlaying)
            }
            else -> {
            }
        }
    }

    override fun onVideoInfoChanged(event: Int, videoInfo: VideoInfo?) {
        Debug.out("onVideoInfo : " + event + ", " + videoInfo)
    }

    override fun playVideo(url: String?) {
        player?.setDataSource(videoUrl)
        player?.start()
        // Unlike onResume and the play click, this leaves resumePosition set after seeking.
        if (resumePosition > 0) {
            seekTo(resumePosition)
        }
        view?.findViewById<VideoPlayerController>(R.id.playerController)?.startProgressUpdates()
    }

    override fun showErrorMessage(message: String?) {
        // The overlay is shown before errorMsg is filled. Its retry and close buttons route back
        // through onClick.
        showError(true)
        view?.findViewById<TextView>(R.id.errorMsg)?.text = message
    }

    override fun seekTo(position: Long) {
        // Narrowed with toInt: for example, 90000 passes unchanged, but anything above 2147483647
        // wraps to a different value.
        player?.seekTo(position.toInt())
    }

    override fun onVolumeChanged(volume: Int) {
        Debug.out("onVolumeChanged: $volume")
        Toast.show("音量：$volume")
    }

    override fun onBrightnessChanged(brightness: Int) {
        Debug.out("onBrightnessChanged: $brightness")
        Toast.show("亮度：$brightness%")
    }

    /**
     * Called repeatedly while dragging. It picks the forward or rewind icon, colours the text
     * before the first "/" (for "01:20/05:00" that is "01:20") and keeps the hint active.
     */
    override fun onMoving(time: String?, isForward: Boolean) {
        Debug.out("doMoving: $time, $isForward")
        val iconRes = if (isForward) R.drawable.ic_player_ff else R.drawable.ic_player_rew
        view?.findViewById<TextView>(R.id.gestureStatus)?.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0)
        if (time != null) {
            view?.findViewById<TextView>(R.id.gestureStatus)?.text = StringUtils.colorSpan(time, 0, time.indexOf("/"), Color.parseColor("#0096fb"))
        }
        gestureHint?.setActive(true)
    }

    override fun onMove(seekTime: Long) {
        Debug.out("doMove: $seekTime")
        // Seeks to the final drag position and then lets the hint timer hide the text.
        seekTo(seekTime)
        gestureHint?.setActive(false)
    }

    override fun onClickView() {
        // A tap on the touch layer shows or hides the controller's controls.
        view?.findViewById<VideoPlayerController>(R.id.playerController)?.toggleControls()
    }

    fun showLoading(show: Boolean) {
        // Returns early when the view or loadingView is gone, for example after the view is
        // destroyed.
        if (view?.findViewById<ProgressBar>(R.id.loadingView) == null) {
            return
        }
        // INVISIBLE keeps the spinner's layout space, while showError uses GONE.
        view?.findViewById<ProgressBar>(R.id.loadingView)?.visibility = if (show) View.VISIBLE else View.INVISIBLE
    }

    fun showError(show: Boolean) {
        if (view?.findViewById<FrameLayout>(R.id.layoutError) == null) {
            return
        }
        view?.findViewById<FrameLayout>(R.id.layoutError)?.visibility = if (show) View.VISIBLE else View.GONE
    }

    private fun refreshPlayState(playing: Boolean) {
        // Sets the state now and again 100 later with the same captured value, so the controller
        // ends on this value even if it changes within that window.
        view?.findViewById<VideoPlayerController>(R.id.playerController)?.setPlaying(playing)

        // 100ms后再次设置播放状态
        if (playing == playing) {
            view?.findViewById<VideoPlayerController>(R.id.playerController)?.postDelayed(Runnable {
                Debug.out("状态校验: $playing")
                view?.findViewById<VideoPlayerController>(R.id.playerController)?.setPlaying(playing)
            }, 100)
        }
    }

    /**
     * -1 means no stored position. The checks use > 0, so 0 also counts as none.
     */
    private var resumePosition: Long = -1

    /**
     * Applied by the next playVideo, onResume after a non-paused stop, or play click.
     */
    fun setResumePosition(position: Long) {
        resumePosition = position
    }


}
