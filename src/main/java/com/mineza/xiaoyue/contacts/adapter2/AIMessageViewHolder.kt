/*
 * Binds a left-side chat message into a recycled row. Time and text go through the base holder's
 * bindTextContent, and an AIMessage also gets the answer feedback button, whose look follows its
 * mode. Taps on the text and on that button reach the base holder's click handling through the
 * listeners set in onBindView.
 */
package com.mineza.xiaoyue.contacts.adapter2

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.veltetia.joker.adapter.recyclerview.ViewHolder
import com.avos.avoscloud.im.v2.AVIMMessage
import com.mineza.xiaoyue.common.setVisible
import com.mineza.xiaoyue.contacts.R
import com.mineza.xiaoyue.im.message.AIMessage

/**
 * 左侧 AI 回答消息，带“答非所问”反馈按钮（feedbackAnswer）
 */
class AIMessageViewHolder(view: View, listener: ViewHolder.OnRecyclerItemClickListener?, childListener: ViewHolder.OnRecyclerItemChildClickListener?)
    : BaseMessageViewHolder(view, listener, childListener) {

    override fun onBindView(itemLayoutView: View) {
        itemView.findViewById<TextView>(R.id.content).setOnClickListener(this)
        itemView.findViewById<TextView>(R.id.feedbackAnswer).setOnClickListener(this)
    }

    override fun bindData(msg: AVIMMessage) {
        val time: TextView = itemView.findViewById(R.id.time)
        val content: TextView = itemView.findViewById(R.id.content)
        bindTextContent(msg, time, content)

        // 非 AI 消息不显示反馈；已上报（mode 2）的保持可点，由点击处提示“已上报”
        val feedback: TextView = itemView.findViewById(R.id.feedbackAnswer)
        // For other message types the button is hidden. If the row was recycled from an AIMessage,
        // its old styling stays but is not seen.
        feedback.setVisible(msg is AIMessage)
        if (msg is AIMessage) {
            // Both branches set the background, text and colour, so a recycled row never shows the
            // previous message's feedback state.
            if (msg.mode == AIMessage.MODE_ALTERNATE) {
                feedback.setBackgroundResource(R.drawable.chat_message_feedback_bg_off)
                feedback.setText(R.string.feedback_reported)
                feedback.setTextColor(Color.WHITE)
            } else {
                feedback.setBackgroundResource(R.drawable.chat_message_feedback_bg_on)
                feedback.setText(R.string.feedback_question_wrong)
                feedback.setTextColor(Color.parseColor("#535d75"))
            }
        }
    }

    override fun setTimeVisibility(visibility: Boolean) {
        val time: TextView = itemView.findViewById(R.id.time)
        time.setVisible(visibility)
    }
}
