/*
 * Recording dialog that can switch between a recording panel and a cancel panel inside one layout.
 * It follows the same lifecycle as RecordDialog: show() inflates a new Dialog and caches the icon
 * and both panels, and dismiss() drops the dialog. setCancelMode() flips which panel is active
 * while the finger position decides cancelling, and updateVolume() picks one of five icons.
 */
package com.mineza.xiaoyue.speech

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import com.mineza.xiaoyue.common.setVisible
import com.mineza.xiaoyue.R
import com.mineza.xiaoyue.common.show

class RecordDialogWithCancel(private val context: Context) {

    private var dialog: Dialog? = null
    private var icon: ImageView? = null
    private var recordLayout: LinearLayout? = null
    private var cancelLayout: LinearLayout? = null

    fun show() {
        dialog = Dialog(context, R.style.AUDIO_RECORDER_THEME)
        dialog?.setContentView(LayoutInflater.from(context).inflate(R.layout.new_recorder_dialog, null))

        icon = dialog?.let { it.findViewById<ImageView>(R.id.iconRight) }
        recordLayout = dialog?.let { it.findViewById<LinearLayout>(R.id.llRecorder) }
        cancelLayout = dialog?.let { it.findViewById<LinearLayout>(R.id.llCancelRecorder) }

        dialog?.show()
    }

    /**
     * The two panels always get opposite flags. The method does not check isShowing: before show()
     * the views are null and nothing happens, while after dismiss() the cached views still change.
     */
    fun setCancelMode(cancel: Boolean) {
        recordLayout?.setVisible(!cancel)
        cancelLayout?.setVisible(cancel)
    }

    fun hide() {
        if (dialog?.isShowing == true) {
            icon?.show()
        }
    }

    fun dismiss() {
        if (dialog?.isShowing == true) {
            dialog?.dismiss()
            dialog = null
        }
    }

    /**
     * 按音量大小切换音量图标，共5级。
     */
    fun updateVolume(volume: Int) {
        // Five bands four units wide: volume 9 fails the first two tests and passes volume < 12,
        // so it gets new_voice_level3. 16 and above gives new_voice_level5.
        if (dialog?.isShowing == true) {

            val volIcon = when {
                volume < 4 -> "new_voice_level1"
                volume < 8 -> "new_voice_level2"
                volume < 12 -> "new_voice_level3"
                volume < 16 -> "new_voice_level4"
                else -> "new_voice_level5"
            }
            // The drawable is resolved by name, so new_voice_level1 to new_voice_level5 must exist
            // as drawables.
            val resId = context.resources.getIdentifier(volIcon, "drawable", context.packageName)
            icon?.setImageResource(resId)
        }
    }
}
