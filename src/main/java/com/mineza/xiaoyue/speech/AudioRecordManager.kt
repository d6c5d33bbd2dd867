/*
 * Drives one speech recognition session behind a record dialog. startRecording marks the press,
 * posts a message that later shows the dialog and sets recordStarted, and starts the recognizer
 * helper at once. The helper's listener feeds volume to the dialog and results to the finish
 * listener. On end it uses pressed and recordStarted to choose how to close the session, then
 * clears both flags.
 */
package com.mineza.xiaoyue.speech

import android.content.Context
import android.os.Handler
import android.os.Message

class AudioRecordManager(context: Context) {

    private val dialog: RecordDialogWithCancel by lazy { RecordDialogWithCancel(context) }
    private val voiceManager: SpeechRecognizerHelper by lazy { SpeechRecognizerHelper(context) }
    private val handler = RecordHandler()
    /**
     * True from startRecording until onEnd resets it; onEnd ignores sessions where it is false.
     */
    private var pressed = false
    private var finishListener: OnFinishListener? = null
    /**
     * Set only once the handler has processed MSG_START_RECORD and shown the dialog.
     */
    private var recordStarted = false

    init {
        voiceManager.setListener(object : SpeechListener {
            override fun onResult(result: String?) {
                finishListener?.onFinish(result)
            }

            override fun onVolumeChanged(volume: Int) {
                dialog.updateVolume(volume)
            }

            override fun onEnd() {
                // An end with no active press only clears the flags, with no cancel, stop or
                // delivery.
                if (!pressed) {
                    resetState()
                    return
                }

                // The start message has not run yet. The dismiss is delayed 1300 ms so it is
                // queued behind that start message and hides the dialog after it appears.
                if (!recordStarted) {
                    voiceManager.cancel()
                    handler.sendEmptyMessageDelayed(MSG_DISMISS_DIALOG, 1300)
                } else {
                    dialog.dismiss()
                    voiceManager.stop()
                }

                // Runs in both branches once a press was active, so a result is requested even
                // after a cancel.
                voiceManager.deliverResult()
                resetState()
            }
        })
    }

    fun startRecording() {
        pressed = true
        // Showing the dialog goes through the handler queue, so recordStarted stays false until a
        // later loop pass.
        handler.sendEmptyMessage(MSG_START_RECORD)
        voiceManager.start()
    }

    fun stopRecording() {
        voiceManager.pause()
    }

    private fun resetState() {
        recordStarted = false
        pressed = false
    }

    fun cancelRecording() {
        voiceManager.destroy()
    }

    fun dismissRecording() {
        voiceManager.cancel()
        dialog.dismiss()
    }

    fun setFinishListener(listener: OnFinishListener) {
        finishListener = listener
    }

    fun setCancelState(cancel: Boolean) {
        dialog.setCancelMode(cancel)
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds this manager.
     */
    private inner class RecordHandler : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg?.what) {
                MSG_START_RECORD -> {
                    dialog.show()
                    recordStarted = true
                }

                MSG_DISMISS_DIALOG -> {
                    dialog.dismiss()
                }
            }
        }
    }

    interface OnFinishListener {
        fun onFinish(result: String?)
    }

    companion object {
        private const val MSG_START_RECORD = 0x110
        private const val MSG_DISMISS_DIALOG = 0x112
    }
}
