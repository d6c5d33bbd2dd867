/*
 * Renders system hint rows from DeviceHintMessage, such as login prompts, network or connection
 * errors, TV capability notices, greetings and suggested phrases. bindData calls bindMessage. That
 * method runs the common text binding, clears the content, and then fills it according to
 * hintType. Next it sets the title visibility, gravity, line spacing, padding and background. Rows
 * are recycled, so every styling step sets both the hint-7 or hint-8 state and the default state.
 * Otherwise a reused row would keep the layout of an earlier hint. Clicks on the content text and
 * its container go to this holder's click handling.
 */
package com.mineza.xiaoyue.contacts.adapter2

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.veltetia.joker.adapter.recyclerview.ViewHolder
import com.avos.avoscloud.im.v2.AVIMMessage
import com.cyveto.utils.CommonUtils
import com.cyveto.utils.StringUtils
import com.mineza.xiaoyue.common.setVisible
import com.mineza.xiaoyue.contacts.R
import com.mineza.xiaoyue.im.message.DeviceHintMessage
import org.jetbrains.anko.backgroundResource

class DeviceHintViewHolder(view: View, listener: ViewHolder.OnRecyclerItemClickListener?, childListener: ViewHolder.OnRecyclerItemChildClickListener?)
    : BaseMessageViewHolder(view, listener, childListener) {

    override fun bindData(msg: AVIMMessage) {
        bindMessage(msg)
    }
    override fun onBindView(itemLayoutView: View) {
        // Both the text and its container are registered, so a tap anywhere in the bubble reaches
        // the item child click listener.
        itemView.findViewById<TextView>(R.id.content).setOnClickListener(this)
        itemView.findViewById<LinearLayout>(R.id.layoutContent).setOnClickListener(this)
    }

    fun bindMessage( msg: AVIMMessage) {
        val time: TextView? = itemView?.findViewById(R.id.time)
        val content: TextView? = itemView?.findViewById(R.id.content)
        // The shared binding sets the time and a default text. That text is cleared on the next
        // line, so a message that isn't a DeviceHintMessage, or an unlisted hint type, shows empty
        // content.
        bindTextContent(msg, time!!, content!!)
        itemView.findViewById<TextView>(R.id.content).setText("")
        if (msg is DeviceHintMessage) {
            when (msg.hintType) {
                // colorSpan colours characters 10 to 12, the final "登录", in #7c83ff to mark the
                // tappable part.
                1 -> run {
                    val content = "你还没有登录，请点此登录"
                    val builder = StringUtils.colorSpan(content, 10, content.length, Color.parseColor("#7c83ff") )
                    itemView.findViewById<TextView>(R.id.content).setText(builder)
                }
                2 ->
                    itemView.findViewById<TextView>(R.id.content).setText("网络错误，请确保手机与电视已连接同一WIFI")
                3 -> {
                    val text = "此设备还没有连接，请点此连接，完成连接可使用更多功能"
                    // Characters 12 to 14 of this string are "连接", so only that word is coloured.
                    val builder = StringUtils.colorSpan(text, 12, 14, Color.parseColor("#7c83ff") )
                    itemView.findViewById<TextView>(R.id.content).setText(builder)
                }
                4 ->
                    itemView.findViewById<TextView>(R.id.content).setText("电视端暂不支持视频通话")
                5 ->
                    itemView.findViewById<TextView>(R.id.content).setText("电视端未登录")
                6 -> itemView.findViewById<TextView>(R.id.content).setText("Hi，我是大耳朵，很高兴认识你！")
                // Type 7 is the only type that uses the title view, and its text is taken from the
                // message payload.
                7 -> {
                    itemView.findViewById<TextView>(R.id.contentTitle).text = "你可以这样对我说："
                    itemView.findViewById<TextView>(R.id.content).text = msg.payload
                }
                // Type 8 has no text; the row shows only the discover background set below.
                8 -> itemView.findViewById<TextView>(R.id.content)!!.setText(null)
            }

            // Type 7 centres the payload and adds 9.4dp extra line spacing and 15dp side and
            // bottom padding; the dp values are converted to pixels with the context.
            if (msg.hintType == 7) {
                itemView.findViewById<TextView>(R.id.content).setGravity(Gravity.CENTER)
                itemView.findViewById<TextView>(R.id.contentTitle).setVisibility(View.VISIBLE)
                itemView.findViewById<TextView>(R.id.content).setLineSpacing(CommonUtils.dpToPx(context, 9.4f).toFloat(), 1.0f)
                itemView.findViewById<TextView>(R.id.content)
                        .setPadding(CommonUtils.dpToPx(context, 15),
                                0,
                                CommonUtils.dpToPx(context, 15),
                                CommonUtils.dpToPx(context, 15))
            } else {
                itemView.findViewById<TextView>(R.id.contentTitle).setVisibility(View.GONE)
                itemView.findViewById<TextView>(R.id.content).setGravity(Gravity.START)
                itemView.findViewById<TextView>(R.id.content).setLineSpacing(0f, 1.0f)
                itemView.findViewById<TextView>(R.id.content).setPadding(0, 0, 0, 0)
            }

            if (msg.hintType == 8) {
                itemView.findViewById<LinearLayout>(R.id.layoutContent).backgroundResource = R.mipmap.ic_chat_message_discover
            } else {
                itemView.findViewById<LinearLayout>(R.id.layoutContent).backgroundResource = R.drawable.ic_chat_message_left
            }
        }
    }

    /**
     * Looks up the time label and delegates to setVisible, so the adapter can hide repeated times.
     */
    override fun setTimeVisibility(visibility: Boolean) {
        val time: TextView = itemView.findViewById(R.id.time)
        time.setVisible(visibility)
    }
}
