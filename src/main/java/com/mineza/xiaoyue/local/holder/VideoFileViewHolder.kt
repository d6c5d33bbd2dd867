/*
 * Binds a text-only video row with the file name and, when known, the duration, without any
 * thumbnail.
 */
package com.mineza.xiaoyue.local.holder

import android.view.View
import android.widget.TextView
import com.veltetia.joker.adapter.recyclerview.BaseViewHolder
import com.veltetia.joker.adapter.recyclerview.ViewHolder
import com.cyveto.utils.DateUtils
import com.mineza.xiaoyue.local.R
import com.mineza.xiaoyue.local.model.LocalFile

/**
 * @desc 视频文件列表item
 */

class VideoFileViewHolder constructor(view: View, listener: ViewHolder.OnRecyclerItemClickListener?) : BaseViewHolder<Any>(view, listener) {
    override fun bindData(data: Any?) = bindVideoInfo(data as LocalFile?)

    /**
     * Unlike the thumbnail row, nothing is shown here besides the name and the duration.
     */
    fun bindVideoInfo(file: LocalFile?) {
        itemView.findViewById<TextView>(R.id.name)?.text = file?.name

        // A missing file or a duration of zero or less hides the duration label with GONE;
        // otherwise it is formatted as milliseconds.
        if (file != null && file.duration > 0L) {
            itemView.findViewById<TextView>(R.id.path)?.visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.path)?.text = DateUtils.formatDurationMillis(file.duration)
        } else itemView.findViewById<TextView>(R.id.path)?.visibility = View.GONE
    }
}
