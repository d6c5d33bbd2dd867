/*
 * Shows a themed recording dialog and changes its volume icon or hint label while it is on screen.
 * show() builds a new Dialog from the layout and caches its icon and label views. hide(),
 * showTooShortHint(), dismiss() and updateVolume() act only while that dialog is showing, so they
 * do nothing before show() or after dismiss(). dismiss() drops the dialog reference, so show()
 * must be called again to use it.
 */
package com.mineza.xiaoyue.speech

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import com.mineza.xiaoyue.common.makeGone
import com.mineza.xiaoyue.R
import com.mineza.xiaoyue.common.show

class RecordDialog(private val context: Context) {

    private var dialog: Dialog? = null
    private var icon: ImageView? = null
    private var label: TextView? = null

    fun show() {
        dialog = Dialog(context, R.style.AUDIO_RECORDER_THEME)
        dialog?.setContentView(LayoutInflater.from(context).inflate(R.layout.recorder_dialog, null))

        icon = dialog?.let { it.findViewById<ImageView>(R.id.iconRight) }
        label = dialog?.let { it.findViewById<TextView>(R.id.textLabel) }

        dialog?.show()
    }

    fun hide() {
        if (dialog?.isShowing == true) {
            icon?.show()
        }
    }

    /**
     * Swaps the volume icon for the text label, whose fixed message means the recording was too
     * short.
     */
    fun showTooShortHint() {
        if (dialog?.isShowing == true) {
            icon?.makeGone()
            label?.show()
            label?.text = "录音时间太短"
        }
    }

    fun dismiss() {
        if (dialog?.isShowing == true) {
            dialog?.dismiss()
            dialog = null
        }
    }

    /**
     * 按音量大小切换音量图标，共4级。
     */
    fun updateVolume(volume: Int) {
        // Four bands five units wide, so 12 maps to voice_level3, 15 and above to voice_level4,
        // and negatives to voice_level1.
        if (dialog?.isShowing == true) {

            val volIcon = when {
                volume < 5 -> "voice_level1"
                volume < 10 -> "voice_level2"
                volume < 15 -> "voice_level3"
                else -> "voice_level4"
            }
            // The drawable is looked up by name at runtime, so the voice_level1 to voice_level4
            // drawables must exist in this package.
            val resId = context.resources.getIdentifier(volIcon, "drawable", context.packageName)
            icon?.setImageResource(resId)
        }
    }
}
