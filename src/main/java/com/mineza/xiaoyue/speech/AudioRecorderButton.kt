/*
 * Does the same recording cycle as an image view, pairing a recognizer helper with a record
 * dialog. startRecording flags the press, queues the dialog show that sets recordStarted, and
 * starts the helper. Listener callbacks push volume into the dialog and results to the finish
 * listener. On end they pick cancel-and-delayed-dismiss or dismiss-and-stop from the two flags
 * before clearing them.
 */
package com.mineza.xiaoyue.speech

import android.content.Context
import android.os.Handler
import android.os.Message
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet

class AudioRecorderButton(context: Context, attrs: AttributeSet)
    : AppCompatImageView(context, attrs) {

    private var recordStarted = false
    /**
     * Guards onEnd: while false, an end only resets state.
     */
    private var pressed = false
    private val dialog: RecordDialog by lazy { RecordDialog(context) }
    private val voiceManager: SpeechRecognizerHelper by lazy { SpeechRecognizerHelper(context) }
    private val handler = ButtonHandler()
    private var finishListener: OnFinishListener? = null

    init {
        voiceManager.setListener(object : SpeechListener {
            override fun onResult(result: String?) {
                finishListener?.onFinish(result)
            }

            override fun onVolumeChanged(volume: Int) {
                dialog.updateVolume(volume)
            }

            override fun onEnd() {
                // No press is active, so nothing is stopped or delivered.
                if (!pressed) {
                    resetState()
                    return
                }
                // The start message has not shown the dialog yet. The 1300 ms delayed dismiss is
                // queued behind it, so the dialog closes after it appears.
                if (!recordStarted) {
                    voiceManager.cancel()
                    handler.sendEmptyMessageDelayed(MSG_DISMISS_DIALOG, 1300)
                } else {
                    dialog.dismiss()
                    voiceManager.stop()
                }
                // Requested after either branch, so cancelled presses still ask for a result.
                voiceManager.deliverResult()
                resetState()
            }
        })
    }

    /**
     * Created on the constructing thread, so its messages run on that thread's looper.
     */
    private inner class ButtonHandler : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg?.what) {
                MSG_START_RECORD -> {
                    dialog.show()
                    recordStarted = true
                }
                MSG_DISMISS_DIALOG -> dialog.dismiss()
            }
        }
    }

    fun startRecording() {
        pressed = true
        // recordStarted becomes true only when this queued message is handled, not immediately.
        handler.sendEmptyMessage(MSG_START_RECORD)
        voiceManager.start()
    }

    fun stopRecording() {
        voiceManager.pause()
    }

    fun cancelRecording() {
        voiceManager.destroy()
    }

    private fun resetState() {
        recordStarted = false
        pressed = false
    }

    fun setOnAudioFinishRecordListener(listener: OnFinishListener) {
        finishListener = listener
    }

    companion object {
        private const val MSG_START_RECORD = 0x110
        private const val MSG_DISMISS_DIALOG = 0x112
    }

    interface OnFinishListener {
        fun onFinish(result: String?)
    }
}
