/*
 * Turns press-and-hold gestures into recording sessions run by AudioRecordManager. A down posts a
 * 200 ms delayed message. If the finger is still down when it fires, recording starts with a
 * vibration. Moves compare the finger's height with the down point to toggle a cancel zone.
 * Release either finishes or cancels the recording, or drops the pending message if recording
 * never began. Every stage is reported through TouchStateListener.
 */
package com.mineza.xiaoyue.speech

import android.content.Context
import android.os.Handler
import android.os.Message
import android.os.Vibrator
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import com.cyveto.utils.ScreenUtils
import com.mineza.xiaoyue.common.dipToPx

class AudioRecorderViewGroup : FrameLayout {

    private val audioRecordManager: AudioRecordManager by lazy { AudioRecordManager(context) }
    private val handler = LongPressHandler()
    /**
     * True only between the long-press firing and release; it decides what release does.
     */
    private var recording = false
    private var downY = 0f
    private var lastY = 0f
    private var cancelDistance = 0f
    /**
     * Last cancel-zone decision made during moves; read on release and cleared after it.
     */
    private var cancelling = false
    var touchStateInterface: TouchStateListener? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initCancelDistance()
    }

    // Swiping up farther than this distance switches to cancel mode
    private fun initCancelDistance() {
        // For example, a 1920 px tall screen gives 1920 / 7 ≈ 274.3 px of upward travel before
        // cancel mode.
        cancelDistance = (ScreenUtils.getScreenHeight(context) / 7.0).toFloat()
    }

    private fun startRecording() {
        audioRecordManager.startRecording()
        recording = true
        (context
                .getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(300)
        touchStateInterface?.onRecordStart()
    }

    private fun stopRecording() {
        // Inside the cancel zone the session is cancelled and the dialog closed; otherwise the
        // helper is paused to finish.
        if (cancelling) {
            audioRecordManager.dismissRecording()
            touchStateInterface?.onRecordCancel()
        } else {
            audioRecordManager.stopRecording()
            touchStateInterface?.onRecordFinish()
        }

        recording = false
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                lastY = event.rawY
                downY = lastY

                // Recording starts only if no up or cancel removes this message within 200 ms.
                handler.sendEmptyMessageDelayed(MSG_LONG_PRESS, 200)
                touchStateInterface?.onPressDown()
            }

            MotionEvent.ACTION_MOVE -> {
                // Measured from the last accepted position, so the zone is re-evaluated only after
                // the finger moves more than dipToPx(2) since then.
                val offSet = Math.abs(lastY - event.rawY)
                if (offSet > context.dipToPx(2).toFloat()) {
                    // Positive when the finger is above the down point. For example, with downY
                    // 1500 and rawY 1200, the distance is 300, which exceeds 274.3 and enters
                    // cancel mode.
                    cancelling = if (downY - event.rawY > cancelDistance) {
                        audioRecordManager.setCancelState(true)
                        touchStateInterface?.onEnterCancelZone()
                        true
                    } else {
                        audioRecordManager.setCancelState(false)
                        touchStateInterface?.onExitCancelZone()
                        false
                    }

                    lastY = event.rawY
                }
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (recording) {
                    stopRecording()
                } else {
                    // Released within 200 ms, so the pending long-press is removed and recording
                    // never starts.
                    handler.removeMessages(MSG_LONG_PRESS)
                }
                touchStateInterface?.onRelease()
                // Cleared so the next gesture begins outside the cancel zone.
                cancelling = false
            }
        }
        // Consuming every event keeps the move and up events of the gesture coming to this view.
        return true
    }

    private inner class LongPressHandler: Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Any message reaching this handler starts recording, whatever its what value.
            startRecording()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Destroys the recognizer helper when the view leaves the window.
        audioRecordManager.cancelRecording()
    }

    fun setOnAudioFinishRecordListener(listener: AudioRecordManager.OnFinishListener) {
        audioRecordManager.setFinishListener(listener)
    }

    interface TouchStateListener {
        fun onPressDown()
        fun onRecordStart()
        fun onExitCancelZone()
        fun onEnterCancelZone()
        fun onRecordFinish()
        fun onRecordCancel()
        fun onRelease()
    }

    companion object {
        const val MSG_LONG_PRESS = 1
        const val TOUCH_MOVE = 1 shl 1
    }
}
