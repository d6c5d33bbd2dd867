/*
 * Binds a list row with a thumbnail, file name and, when the file has a positive duration, that
 * duration. The image uses the thumbnail when one is set and otherwise the file's own path.
 */
package com.mineza.xiaoyue.local.holder

import android.view.View
import android.widget.TextView
import com.veltetia.joker.adapter.recyclerview.BaseViewHolder
import com.veltetia.joker.adapter.recyclerview.ViewHolder
import com.cyveto.utils.DateUtils
import com.cyveto.utils.image.FrescoImageLoader
import com.mineza.xiaoyue.local.R
import com.mineza.xiaoyue.local.model.LocalFile
import com.facebook.drawee.view.SimpleDraweeView

/**
 * @desc 缩略图文件列表item
 */

class ThumbFileViewHolder constructor(view: View, listener: ViewHolder.OnRecyclerItemClickListener?) : BaseViewHolder<Any>(view, listener) {
    override fun bindData(data: Any?) = bindThumbFile(data as LocalFile?)

    fun bindThumbFile(file: LocalFile?) {
        val thumb = if (file?.thumb.isNullOrEmpty()) file?.path else file?.thumb
        itemView.findViewById<TextView>(R.id.name)?.text = file?.name

        // A missing file or a zero or negative duration hides the duration label with GONE, so it
        // takes no space in the row.
        if (file != null && file.duration > 0L) {
            itemView.findViewById<TextView>(R.id.path)?.visibility = View.VISIBLE
            // The duration is formatted as milliseconds here.
            itemView.findViewById<TextView>(R.id.path)?.text = DateUtils.formatDurationMillis(file.duration)
        } else itemView.findViewById<TextView>(R.id.path)?.visibility = View.GONE

        // The path is appended to the Fresco file URI prefix, so it must be a local file path.
        itemView.findViewById<SimpleDraweeView>(R.id.icon)?.setImageURI(FrescoImageLoader.getFileUriPrefix() + thumb)
    }
}
