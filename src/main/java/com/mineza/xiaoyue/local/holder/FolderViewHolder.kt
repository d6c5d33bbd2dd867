/*
 * Binds a folder row in a list: name, file count and an icon. A non-empty cover path is loaded as
 * a file image at a 73 dp square, with the type icon shown while it loads and if it fails. Without
 * a cover, the type icon is shown directly.
 */
package com.mineza.xiaoyue.local.holder

import android.net.Uri
import android.view.View
import android.widget.TextView
import com.veltetia.joker.adapter.recyclerview.BaseViewHolder
import com.veltetia.joker.adapter.recyclerview.ViewHolder
import com.veltetia.util.Debug
import com.cyveto.utils.CommonUtils
import com.cyveto.utils.image.FrescoImageLoader
import com.mineza.xiaoyue.common.isNotEmpty
import com.mineza.xiaoyue.common.setImageUri
import com.mineza.xiaoyue.local.R
import com.mineza.xiaoyue.local.util.MediaFileChecker
import com.mineza.xiaoyue.local.model.Folder
import com.facebook.drawee.view.SimpleDraweeView

/**
 * @desc 文件夹列表item
 */

class FolderViewHolder constructor(view: View, listener: ViewHolder.OnRecyclerItemClickListener?) : BaseViewHolder<Any>(view, listener) {
    /**
     * Any other data type makes the cast throw a ClassCastException, and a null is passed on as a
     * null folder.
     */
    override fun bindData(data: Any?) = bindFolder(data as Folder?)

    fun bindFolder(folder: Folder?) {
        itemView.findViewById<TextView>(R.id.name)?.text = folder?.name
        // The count line is written only when the folder has a list, so a recycled row may keep a
        // previous count.
        folder?.list?.size?.let {
            itemView.findViewById<TextView>(R.id.path)?.text = "${it.toString()}个文件"
        }
        Debug.anchor(folder?.cover)
        // The cover path is appended to the Fresco file URI prefix, so it must be a local file
        // path.
        if (folder?.cover.isNotEmpty()) {
            val hierarchy = itemView.findViewById<SimpleDraweeView>(R.id.icon)?.hierarchy
            hierarchy?.setPlaceholderImage(iconForType(folder?.type))
            hierarchy?.setFailureImage(iconForType(folder?.type))
            val uri = Uri.parse(FrescoImageLoader.getFileUriPrefix() + folder?.cover)
            val size = CommonUtils.dpToPx(context, 73)
            itemView.findViewById<SimpleDraweeView>(R.id.icon)?.setImageUri(uri, size, size)
        } else itemView.findViewById<SimpleDraweeView>(R.id.icon)?.setActualImageResource(iconForType(folder?.type))
    }

    /**
     * The checks run in order and the first match wins; an unknown or null type gets the plain
     * folder icon.
     */
    private fun iconForType(type: String?): Int {
        return when {
            MediaFileChecker.MediaKind.isImage(type) -> R.mipmap.ic_folder_image
            MediaFileChecker.MediaKind.isVideo(type) -> R.mipmap.ic_folder_video
            MediaFileChecker.MediaKind.isMusic(type) -> R.mipmap.ic_folder_music
            else -> R.mipmap.ic_folder
        }
    }
}
