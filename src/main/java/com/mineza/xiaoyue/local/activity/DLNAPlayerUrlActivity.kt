/*
 * Runs a full-screen, landscape remote-playback screen that drives a DLNA renderer through a
 * DlnaVideoPlayer and mirrors its state on one DLNAPlayerController view. onCreate builds the
 * views, then registers the player callback before attaching the renderer and starting playback,
 * so callbacks raised by those calls find the listener in place. Player callbacks update the
 * transport state, the scaled position fields and the controller. Input reaches the player from
 * three places: button clicks, seek-bar drags (active only between onResume and onPause) and touch
 * gestures.
 */
package com.mineza.xiaoyue.local.activity

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.SeekBar
import com.veltetia.util.Debug
import com.veltetia.widget.Toast
import com.mineza.xiaoyue.common.base.BaseActivity
import com.mineza.xiaoyue.common.utils.DialogUtils
import com.mineza.xiaoyue.local.LocalResources
import com.mineza.xiaoyue.local.dlna.DLNAPlayerController
import com.mineza.xiaoyue.local.dlna.DlnaVideoPlayer
import com.mineza.xiaoyue.player.gesture.GestureCallback
import com.mineza.xiaoyue.player.gesture.TouchGestureListener
import org.fourthline.cling.support.model.TransportState

class DLNAPlayerUrlActivity : BaseActivity(), View.OnClickListener, GestureCallback {
    /**
     * Last state reported by the player; null until the first onStateChanged.
     */
    private var transportState: TransportState? = null
    /**
     * Counts PAUSED_PLAYBACK as playing too, so a paused session still reads as active media.
     */
    override val isPlaying: Boolean
        get() = transportState == TransportState.PLAYING || transportState == TransportState.PAUSED_PLAYBACK
    /**
     * These three are stored as the player's reported values times 1000, e.g. progress 65 becomes
     * 65000; bufferedPosition is always set equal to position.
     */
    override var bufferedPosition: Long = 0
    override var position: Long = 0
    override var duration: Long = 0

    /**
     * Created on first use, which is initDlnaManager during onCreate.
     */
    private val dlnaManager: DlnaVideoPlayer by lazy { DlnaVideoPlayer(this, null) }

    override fun onCreate(savedInstanceState: Bundle?) {
        Debug.out("onCreate: ")
        super.onCreate(savedInstanceState)

        // 全屏
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // 屏幕切换角度
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE

        setContentView(LocalResources.layout.activity_dlna_control)
        initViews()
        initDlnaManager()
    }

    private fun initViews() {
        val controller = findViewById<DLNAPlayerController>(LocalResources.id.dlnaPlayerController)
        // The controller shows NO_MEDIA_PRESENT until the player reports a real state.
        controller?.updateTransportState(TransportState.NO_MEDIA_PRESENT)
        findViewById<DLNAPlayerController>(LocalResources.id.dlnaPlayerController)?.setOnClickListener(this)
        // The activity acts as both context and GestureCallback, so gestures come back through
        // onMoving and onMove below.
        findViewById<DLNAPlayerController>(LocalResources.id.dlnaPlayerController)?.setOnTouchListener(
                TouchGestureListener(this, this, true, false, false))
    }

    private fun initDlnaManager() {
        dlnaManager.setListener(object : DlnaVideoPlayer.PlayerCallback {
            override fun onStateChanged(state: TransportState?) {
                transportState = state
                val controller = findViewById<DLNAPlayerController>(LocalResources.id.dlnaPlayerController)
                controller?.updateTransportState(state)
            }

            // The controller gets the raw values, while the fields get them times 1000: progress
            // 12 and duration 300 store position 12000 and duration 300000.
            override fun onProgress(progress: Long, duration: Long) {
                bufferedPosition = progress * 1000
                position = progress * 1000
                this@DLNAPlayerUrlActivity.duration = duration * 1000
                findViewById<DLNAPlayerController>(LocalResources.id.dlnaPlayerController)?.setProgress(progress)
                findViewById<DLNAPlayerController>(LocalResources.id.dlnaPlayerController)?.setDuration(duration)
            }

            override fun onTitle(title: String?) {
                findViewById<DLNAPlayerController>(LocalResources.id.dlnaPlayerController)?.setTitle(title)
            }

            // Playback end restarts the current item rather than closing the screen.
            override fun onFinished() {
                dlnaManager.playCurrent()
            }

        })

        // Attach must come before playCurrent.
        dlnaManager.attachRenderer()
        dlnaManager.playCurrent()
    }

    override fun onResume() {
        super.onResume()
        findViewById<DLNAPlayerController>(LocalResources.id.dlnaPlayerController)
                ?.setOnProgressChangeListener(object : SeekBar.OnSeekBarChangeListener {
                    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                        val controller = findViewById<DLNAPlayerController>(LocalResources.id.dlnaPlayerController)
                        controller?.setProgressTime(progress.toLong())
                    }

                    // Marks the player as TRANSITIONING for the whole drag.
                    override fun onStartTrackingTouch(seekBar: SeekBar?) {
                        dlnaManager.updateState(TransportState.TRANSITIONING)
                    }

                    override fun onStopTrackingTouch(seekBar: SeekBar?) {
                        // The bar's progress goes to seekTo unscaled, unlike onMove, which divides
                        // by 1000 first.
                        seekBar?.progress?.let {
                            dlnaManager.seekTo(it.toLong())
                            val controller = findViewById<DLNAPlayerController>(LocalResources.id.dlnaPlayerController)
                            controller?.setProgressTime(it.toLong())
                        }
                    }
                })
    }

    override fun onPause() {
        super.onPause()
        findViewById<DLNAPlayerController>(LocalResources.id.dlnaPlayerController)
                ?.setOnProgressChangeListener(null)
        // Leaving the foreground calls restorePosition after the seek listener is removed.
        dlnaManager.restorePosition()
    }

    override fun onDestroy() {
        super.onDestroy()
        dlnaManager.release()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK restarts: stop, re-attach, then play again; any other result leaves
        // playback as it was.
        if (resultCode == Activity.RESULT_OK) {
            dlnaManager.stopPlayback()
            dlnaManager.attachRenderer()
            dlnaManager.playCurrent()
        }
    }


    /**
     * Back does not finish directly; it asks for confirmation first.
     */
    override fun onBackPressed() {
        showExitDialog()
    }

    private fun showExitDialog() {
        // Confirming stops remote playback before finishing, so the renderer is not left running.
        DialogUtils.showToast(this, "是否退出当前投屏？", DialogInterface.OnClickListener { dialog, which ->
            dlnaManager.stopPlayback()
            finish()
        })
    }

    override fun onClick(v: View?) {
        // A null view gives a null id, which matches no branch; unmatched ids are ignored.
        val id = v?.id
        if (id == LocalResources.id.powerOff) {
            showExitDialog()
        } else if (id == LocalResources.id.volumeUp) {
            dlnaManager.volumeUp()
        } else if (id == LocalResources.id.volumeDown) {
            dlnaManager.volumeDown()
        } else if (id == LocalResources.id.playPause) {
            dlnaManager.togglePlayPause()
        }
    }

    override fun onVolumeChanged(volume: Int) {
        Debug.out("onVolumeChanged: $volume")
        Toast.show("音量：$volume")
    }

    /**
     * Only logs and shows the value with a percent sign.
     */
    override fun onBrightnessChanged(brightness: Int) {
        Debug.out("onBrightnessChanged: $brightness")
        Toast.show("亮度：" + brightness + "%")
    }

    /**
     * Shows a preview only; no seek happens until onMove.
     */
    override fun onMoving(timeText: String?, forward: Boolean) {
        Debug.out("doMoving: $timeText / $forward")
        findViewById<DLNAPlayerController>(LocalResources.id.dlnaPlayerController)?.showGestureStatus(timeText, forward)

    }

    /**
     * The gesture position is in the ×1000 scale, so 90000 seeks to 90 and sets the controller
     * progress to 90.
     */
    override fun onMove(position: Long) {
        Debug.out("doMove: $position")
        dlnaManager.seekTo(position / 1000)
        findViewById<DLNAPlayerController>(LocalResources.id.dlnaPlayerController)?.setProgress(position / 1000)
        findViewById<DLNAPlayerController>(LocalResources.id.dlnaPlayerController)?.hideGestureStatus()
    }

    override fun onClickView() {
        Debug.out("onClickView: ")
    }


    companion object {
        const val EXTRA_REQUEST = "args_request"
        const val EXTRA_FILE = "args_file"
        const val EXTRA_URL = "args_url"
        const val EXTRA_VIDEO = "args_video"

        const val MODE_LOCAL = 1
        const val MODE_REMOTE = 2

        fun start(context: Context) {
            val intent = Intent(context, DLNAPlayerUrlActivity::class.java)
            // With CLEAR_TOP, an existing instance in the task has the activities above it
            // cleared; no extras are passed.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            context.startActivity(intent)
        }
    }
}
