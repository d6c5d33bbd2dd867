/*
 * Builds and immediately shows the app's confirm, action-sheet, loading and text-edit dialogs,
 * returning each dialog so the caller can dismiss or update it. The image picker path reuses
 * showListDialog with two fixed items and sends the tapped index to the given PhotoPicker.
 */
package com.mineza.xiaoyue.common.utils

import android.content.Context
import android.content.DialogInterface
import com.cyveto.utils.photo.PhotoPicker
import com.cyveto.widget.EditDialog
import com.cyveto.widget.ActionSheetDialog
import com.cyveto.widget.LoadingDialog
import com.cyveto.widget.ConfirmDialog

object DialogUtils {
    /**
     * Shows a confirm dialog, not a transient toast, that carries only the message and the
     * positive-button listener.
     */
    @JvmStatic
    fun showToast(context: Context, message: String, positiveListener: DialogInterface.OnClickListener): ConfirmDialog {
        return ConfirmDialog.ConfirmDialogBuilder(context)
                .setMessage(message)
                .setPositiveListener(positiveListener)
                .createAndShow()
    }

    /**
     * JvmOverloads generates a Java overload without isFullWidth, which then takes the default of
     * false.
     */
    @JvmOverloads
    fun showListDialog(context: Context, list: Array<String>, listener: DialogInterface.OnClickListener, isFullWidth: Boolean = false): ActionSheetDialog {
        return ActionSheetDialog.ActionSheetBuilder(context)
                .setItems(list)
                .setItemClickListener(listener)
                .setFullWidth(isFullWidth)
                .createAndShow()
    }

    /**
     * Built as not cancelable and not canceled by an outside touch, so the caller has to dismiss
     * it.
     */
    fun showLoadingDialog(context: Context, msg: String): LoadingDialog {
        return LoadingDialog.LoadingDialogBuilder(context)
                .setMessage(msg)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .createAndShow()
    }

    /**
     * Prefills the input with message and shows hint as a separate hint.
     */
    fun showEditDialog(context: Context, title: String? , message: String?, hint: String?, listener: EditDialog.OnEditListener? = null) : EditDialog =
            EditDialog.Builder(context)
                    .setTitle(title)
                    .setDefaultText(message)
                    .setHint(hint)
                    .setListener(listener)
                    .show()

    /**
     * This overload puts hint into the input as default text rather than setting it as a hint, and
     * it marks the dialog cancelable.
     */
    fun showEditDialog(context: Context, title: String? , hint: String?, listener: EditDialog.OnEditListener? = null) : EditDialog =
            EditDialog.Builder(context)
                    .setTitle(title)
                    .setDefaultText(hint)
                    .setListener(listener)
                    .setCancelable(true)
                    .show()

    fun showImagePicker(context: Context, imagePicker: PhotoPicker): ActionSheetDialog {
        return showListDialog(context, arrayOf("拍照", "相册"), ImagePickerClickListener(imagePicker), false)
    }

    /**
     * Maps the tapped list index to an action: 0, the first item, takes a photo, and 1 picks from
     * the album. Any other index does nothing.
     */
    private class ImagePickerClickListener internal constructor(private val imagePicker: PhotoPicker) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            when(which) {
                0 -> imagePicker.takePhoto()
                1 -> imagePicker.pickPhoto()
            }
        }
    }

}
