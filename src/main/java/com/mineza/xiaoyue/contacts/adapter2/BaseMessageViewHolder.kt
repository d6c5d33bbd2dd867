/*
 * Binds the shared parts of a chat message row: the time label, the send-status indicator, text
 * content, and image content scaled to fit a 500 by 500 box. Subclass view holders look up their
 * own views and pass them to bindTextContent or bindImageContent. Both of these set the time label
 * first through bindTime. bindStatus is called separately by rows that show a status, and
 * setTimeVisibility is a hook that subclasses override to show or hide their time label.
 */
package com.mineza.xiaoyue.contacts.adapter2

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.veltetia.joker.adapter.recyclerview.BaseViewHolder
import com.veltetia.joker.adapter.recyclerview.ViewHolder
import com.avos.avoscloud.im.v2.AVIMMessage
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage
import com.cyveto.utils.DateUtils
import com.cyveto.utils.image.FrescoImageLoader
import com.mineza.xiaoyue.common.makeGone
import com.mineza.xiaoyue.common.setImageUrl
import com.mineza.xiaoyue.common.show
import com.mineza.xiaoyue.contacts.utils.TimeUtils
import com.mineza.xiaoyue.im.ImMessageHelper
import com.facebook.drawee.view.SimpleDraweeView

/**
 * 消息基础ViewHolder
 */
open class BaseMessageViewHolder(view: View, listener: ViewHolder.OnRecyclerItemClickListener?, childListener: ViewHolder.OnRecyclerItemChildClickListener?)
    : BaseViewHolder<AVIMMessage>(view, listener, childListener) {

    companion object {
        /**
         * The bounding box for image rows; bindImageContent passes these straight into layout
         * params, so they act as pixel sizes.
         */
        private val MAX_WIDTH = 500   // 图片显示的最大宽度
        private val MAX_HEIGHT = 500 // 图片显示的最大高度
    }


    /**
     * The base version does nothing, so a subclass that doesn't override it ignores calls to show
     * or hide the time.
     */
    open fun setTimeVisibility(visibility:Boolean) {

    }

    /**
     * Shows only the time of day for messages from today, and the date with the time for anything
     * older.
     */
    private fun bindTime(msg: AVIMMessage, timeView: TextView) {
        val timestamp = msg.timestamp
        val time = if (TimeUtils.isToday(timestamp)) {
            com.cyveto.utils.DateUtils.formatTime(timestamp)
        } else {
            com.cyveto.utils.DateUtils.formatDateTime(timestamp)
        }
        timeView.text = time
    }

    /**
     * Any status other than failed or sending hides the whole status container and leaves the
     * error and loading children as they were.
     */
    protected fun bindStatus(msg: AVIMMessage, status: View, error: View, loading: View) {
        when (msg.messageStatus) {
            AVIMMessage.AVIMMessageStatus.AVIMMessageStatusFailed -> {
                status.show()
                error.show()
                loading.makeGone()
            }
            AVIMMessage.AVIMMessageStatus.AVIMMessageStatusSending -> {
                status.show()
                error.makeGone()
                loading.show()
            }
            else -> status.makeGone()
        }
    }

    protected fun bindTextContent(msg: AVIMMessage, timeView: TextView, contentText: TextView) {
        bindTime(msg, timeView)
        // The text comes from ImMessageHelper.getMessageText, not from the raw message content.
        val text = ImMessageHelper.getMessageText(msg)
        contentText.text = text
    }

    protected fun  bindImageContent(msg: AVIMMessage, timeView: TextView, draweeView: SimpleDraweeView) {
        bindTime(msg, timeView)
        // For a message that isn't an image message, only the time is set, and the drawee keeps
        // its previous size and image.
        if (msg is AVIMImageMessage) {
            //图像的宽带
            var imageWidth  = msg.width.toDouble()
            var imageHeight = msg.height.toDouble()
            var width  = MAX_WIDTH.toDouble()
            var height = MAX_HEIGHT.toDouble()
            // If either dimension is zero, the full 500 by 500 box is used. With a 1000 wide by
            // 2000 high image, the ratio 2 is above 1, so height is clamped to 500 and width
            // becomes 250. With 300 by 200, width is not above 500, so the image keeps 300 by 200
            // and is never enlarged.
            if (imageHeight != 0.0 && imageWidth != 0.0) {
                val ratio = imageHeight / imageWidth
                val screenRatio = height / width
                if (ratio > screenRatio) { // 图片高宽比大于设定的高宽比
                    if (imageHeight > height) { // 图片高度大于 imageView设定的高度，进行缩
                        imageHeight = height
                    }
                    imageWidth = imageHeight / ratio
                } else {
                    if (imageWidth > width) {  // 图片宽带大于 imangeView设定的宽度，进行缩
                        imageWidth = width
                    }
                    imageHeight = imageWidth * ratio
                }
                width = imageWidth
                height = imageHeight
            }
            // The doubles are truncated to ints, and the result replaces the drawee's layout
            // params on every bind.
            val imageLayoutParams = LinearLayout.LayoutParams(width.toInt(), height.toInt())
            draweeView.setLayoutParams(imageLayoutParams)
            val localFilePath = msg.localFilePath
            // A local file path, when present, is used with Fresco's file URI prefix so the image
            // loads from disk; otherwise the remote fileUrl is loaded.
            val url = if (localFilePath != null) FrescoImageLoader.getFileUriPrefix() + localFilePath else  msg.fileUrl
            setImageUrl(draweeView, url, width.toInt(), height.toInt())
        }

    }
}
