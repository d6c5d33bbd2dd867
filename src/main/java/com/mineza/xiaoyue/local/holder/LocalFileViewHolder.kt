/*
 * Binds a grid cell that shows a local file's thumbnail as a square sized for three columns across
 * the screen.
 */
package com.mineza.xiaoyue.local.holder

import android.view.View
import com.veltetia.joker.adapter.recyclerview.BaseViewHolder
import com.veltetia.joker.adapter.recyclerview.ViewHolder
import com.veltetia.util.Debug
import com.cyveto.utils.CommonUtils
import com.cyveto.utils.ScreenUtils
import com.mineza.xiaoyue.common.setImageUrl
import com.mineza.xiaoyue.local.R
import com.mineza.xiaoyue.local.model.LocalFile
import com.facebook.drawee.view.SimpleDraweeView

/**
 * @desc 本地文件列表item
 */

class LocalFileViewHolder constructor(view: View, listener: ViewHolder.OnRecyclerItemClickListener?) : BaseViewHolder<Any>(view, listener) {
    /**
     * Stays 0 until onBindView runs, and bindThumb requests the image at this size.
     */
    private var itemSize = 0

    override fun bindData(data: Any?) = bindThumb(data as LocalFile?)

    override fun onBindView(itemLayoutView: View?) {
        // The screen width minus four 4 dp gaps, split three ways; on a 1080 px screen where 4 dp
        // is 12 px, (1080 - 48) / 3 gives 344 px.
        itemSize = (ScreenUtils.getScreenWidth(context) - 4 * CommonUtils.dpToPx(context, 4)) / 3
        itemView.findViewById<SimpleDraweeView>(R.id.icon)?.layoutParams?.width = itemSize
        itemView.findViewById<SimpleDraweeView>(R.id.icon)?.layoutParams?.height = itemSize
        Debug.out("width: ${itemSize}")
    }

    fun bindThumb(file: LocalFile?) {
        // Uses the file's own path when there is no thumbnail, so the original file is loaded
        // instead.
        val thumb = if (file?.thumb.isNullOrEmpty()) file?.path else file?.thumb
        Debug.out(thumb)
        itemView.findViewById<SimpleDraweeView>(R.id.icon)?.setImageUrl("file://${thumb}", itemSize, itemSize)
    }
}
