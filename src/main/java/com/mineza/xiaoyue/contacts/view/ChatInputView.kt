/*
 * Chat input bar that switches between a text field and a hold-to-talk audio recorder, toggled by
 * the ivKeyAndVoice icon. keyboardMode is the single mode flag, and each change to it is followed
 * by refreshInputMode, which swaps the icon, the visibility, the focus and the soft keyboard.
 * Recorder touch phases become tip text on tvAudioRecorder and are forwarded to chatInputInterface
 * as send, result and cancel events. The send button shows only while the text field holds
 * non-blank text.
 */
package com.mineza.xiaoyue.contacts.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cyveto.utils.KeyboardUtils
import com.mineza.xiaoyue.common.listener.TextChangeWatcher
import com.mineza.xiaoyue.common.isGone
import com.mineza.xiaoyue.common.isVisible
import com.mineza.xiaoyue.common.makeGone
import com.mineza.xiaoyue.common.setVisible
import com.mineza.xiaoyue.common.show
import com.mineza.xiaoyue.contacts.ContactsResources
import com.mineza.xiaoyue.speech.AudioRecordManager
import com.mineza.xiaoyue.speech.AudioRecorderViewGroup
import kotlinx.android.synthetic.main.view_chat_input.view.*
import org.jetbrains.anko.backgroundResource

class ChatInputView(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    interface ChatInputCallback {
        fun onVoiceSend()
        fun onVoiceResult(text: String?)
        fun onVoiceCancel()
    }

    /**
     * Receives voice events; while it is null, recording still runs, but its start, result and
     * cancel are dropped by the safe calls.
     */
    public var chatInputInterface: ChatInputCallback? = null

    /**
     * Public handles to the inflated input widgets, filled in initViews; they stay null until
     * inflation has run.
     */
    var editInput: EditText? = null
    var addButton: ImageView? = null
    var sendButton: TextView? = null

    // true: keyboard input is shown, false: the audio recorder is shown
    private var keyboardMode = false

    init {
        initViews()
    }

    private fun initViews() {
        // Inflates into this LinearLayout itself, so the synthetic view properties used below
        // resolve against this view; every later lookup needs this step to come first.
        LayoutInflater.from(context).inflate(ContactsResources.Layouts.view_chat_input, this)

        editInput = findViewById(ContactsResources.ResourceIds.etInput)
        addButton = findViewById(ContactsResources.ResourceIds.btnAdd)
        sendButton = findViewById(ContactsResources.ResourceIds.btnSend)

        ivKeyAndVoice.setOnClickListener(this)
        btnAdd.setOnClickListener(this)
        btnSend.setOnClickListener(this)
        // The recognized result string, which may be null, is passed on unchanged.
        audioRecorderViewGroup.setOnAudioFinishRecordListener(object : AudioRecordManager.OnFinishListener {   // 录音完成回调
            override fun onFinish(result: String?) {
                chatInputInterface?.onVoiceResult(result)
            }
        })
        etInput.addTextChangedListener(object : TextChangeWatcher(){
            override fun onTextChanged(watchText: CharSequence?, start: Int, before: Int, count: Int) {
                // Visibility is checked first so the view is touched only on a transition; e.g.
                // typing "a" shows btnSend, and deleting it or leaving only spaces hides it again.
                if(watchText.isNullOrBlank() && btnSend.isVisible){
                    btnSend.makeGone()
                }else if(!watchText.isNullOrBlank() && btnSend.isGone){
                    btnSend.show()
                }
            }
        })
        // Each touch phase sets the tip text; every phase except release also sets the voice
        // background, and release restores the transparent one.
        audioRecorderViewGroup.touchStateInterface = object : AudioRecorderViewGroup.TouchStateListener {
            override fun onPressDown() {
                setRecordTip("按住 说话", true)
            }

            override fun onRecordStart() {
                setRecordTip("松开 发送", true)
                // onVoiceSend fires when recording actually starts, not on the initial press.
                chatInputInterface?.onVoiceSend()
            }

            override fun onRecordFinish() {
            }

            override fun onEnterCancelZone() {
                setRecordTip("松开 取消", true)
            }

            override fun onExitCancelZone() {
                setRecordTip("松开 发送", true)
            }

            override fun onRecordCancel() {
                chatInputInterface?.onVoiceCancel()
            }

            override fun onRelease() {
                setRecordTip("按住 说话")
            }
        }

        // keyboardMode starts false, so the view opens on the recorder with the keyboard hidden.
        refreshInputMode()
    }
    /**
     * isBg defaults to false, so a call with only text resets the background to transparent.
     */
    fun setRecordTip(textString: String, isBg: Boolean = false){
        with(tvAudioRecorder){
            text = textString
            if(isBg) backgroundResource = ContactsResources.Backgrounds.ic_input_voice_bg
            else backgroundResource = ContactsResources.Backgrounds.transparent
        }
    }

    private fun refreshInputMode() {
        if (keyboardMode) {
            // The icon shows the mode the user can switch to: the voice icon while typing, the
            // keyboard icon while recording.
            ivKeyAndVoice.setImageDrawable(resources.getDrawable(ContactsResources.Drawables.ic_input_voice))
            etInput.show()
            audioRecorderViewGroup.makeGone()
            etInput.requestFocus()
            // Showing the keyboard is posted so it runs after the visibility and focus changes
            // above have been handled.
            etInput.post {
                KeyboardUtils.showSoftKeyboard(context, etInput)
            }
        } else {
            ivKeyAndVoice.setImageDrawable(resources.getDrawable(ContactsResources.Drawables.ic_input_keyboard))
            etInput.makeGone()
            audioRecorderViewGroup.show()
            KeyboardUtils.hideSoftKeyboard(context, etInput)
        }
    }

    override fun onClick(v: View?) {
        // Only the toggle icon's id is handled; each tap flips keyboardMode and re-applies the
        // layout.
        when (v?.id) {
            ContactsResources.ResourceIds.ivKeyAndVoice -> {
                keyboardMode = !keyboardMode
                refreshInputMode()
            }
        }
    }

    /**
     * Always ends in keyboard mode whatever enabled is; only the toggle icon's visibility depends
     * on the argument, set to !enabled.
     */
    fun setVoiceInputEnabled(enabled: Boolean = true) {
        ivKeyAndVoice.setVisible(!enabled)  // 不可以开启语音输入的话就默认进入键盘模式
        keyboardMode = true
        refreshInputMode()
    }
    /**
     * Goes through setVoiceInputEnabled(false), which makes the toggle visible and refreshes into
     * keyboard mode, then sets mode and refreshes again, so the final layout follows mode.
     */
    fun setVoiceMode(mode: Boolean = true){
        setVoiceInputEnabled(false)
        this.keyboardMode = mode
        refreshInputMode()
    }
}
