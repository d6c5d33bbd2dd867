/*
 * Binds the user's own outgoing message on the right side. It binds time and text, then the send
 * status through the base holder's bindStatus, then the "wrong answer" feedback button for an
 * AIMessage. Taps on the content, the error icon and the feedback button all reach this holder's
 * click handling. bindMessage and updateFeedbackState are public, so a row can be rebound, or only
 * its button restyled, outside the adapter's bindData when only the mode has changed.
 */
package com.mineza.xiaoyue.contacts.adapter2

import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.veltetia.joker.adapter.recyclerview.ViewHolder
import com.avos.avoscloud.im.v2.AVIMMessage
import com.mineza.xiaoyue.common.setVisible
import com.mineza.xiaoyue.contacts.R
import com.mineza.xiaoyue.im.message.AIMessage
import org.jetbrains.anko.backgroundResource

class RightAIMessageViewHolder(view: View, listener: ViewHolder.OnRecyclerItemClickListener?, childListener: ViewHolder.OnRecyclerItemChildClickListener?)
    : BaseMessageViewHolder(view, listener, childListener) {

    /**
     * Delegates to bindMessage, so adapter binding and direct rebinding take the same path.
     */
    override fun bindData(msg: AVIMMessage) {
        bindMessage(msg)
    }
    /**
     * Clicks on content, error and feedbackQuestion all go to this holder's click handling.
     */
    override fun onBindView(itemLayoutView: View) {
        itemView.findViewById<TextView>(R.id.content).setOnClickListener(this)
        itemView.findViewById<ImageView>(R.id.error).setOnClickListener(this)
        itemView.findViewById<TextView>(R.id.feedbackQuestion).setOnClickListener(this)
    }

    /**
     * Time and text are bound first, then the send status, then the feedback button.
     */
    fun bindMessage( msg: AVIMMessage) {
        val time: TextView = itemView.findViewById(R.id.time)
        val content: TextView = itemView.findViewById(R.id.content)
        bindTextContent(msg, time, content)

        val status: FrameLayout = itemView.findViewById(R.id.status)
        val error: ImageView = itemView.findViewById(R.id.error)
        val loading: ProgressBar = itemView.findViewById(R.id.loading)
        // bindStatus receives the status frame, the error icon and the progress bar, and uses them
        // to show the message's send state.
        bindStatus(msg, status, error, loading)
        updateFeedbackState(msg)

    }


    override fun setTimeVisibility(visibility: Boolean) {
        val time: TextView = itemView.findViewById(R.id.time)
        time.setVisible(visibility)
    }

    /**
     * Only mode 1 (feedback allowed, enabled) and mode 2 (reported, disabled) change the button.
     * Any other mode leaves it as the last bound message set it.
     */
    fun updateFeedbackState(msg: AVIMMessage) {
        // Non-AIMessage messages leave the feedback button untouched.
        if(msg !is AIMessage) return

        // 更新反馈
        when (msg.mode) {
            AIMessage.MODE_NORMAL -> {
                // Each line looks the view up again. The button takes the enabled look and wording
                // for an answer that has not been reported yet.
                itemView.findViewById<TextView>(R.id.feedbackQuestion).backgroundResource = R.drawable.chat_message_feedback_bg_on
                itemView.findViewById<TextView>(R.id.feedbackQuestion).setText(R.string.feedback_question_wrong)
                itemView.findViewById<TextView>(R.id.feedbackQuestion).setTextColor(Color.parseColor("#535d75"))
                itemView.findViewById<TextView>(R.id.feedbackQuestion)?.setEnabled(true)
            }
            AIMessage.MODE_ALTERNATE -> {
                itemView.findViewById<TextView>(R.id.feedbackQuestion).backgroundResource = R.drawable.chat_message_feedback_bg_off
                itemView.findViewById<TextView>(R.id.feedbackQuestion).setText(R.string.feedback_reported)
                itemView.findViewById<TextView>(R.id.feedbackQuestion).setTextColor(Color.WHITE)
                // A disabled view still takes the touch but does not call its click listener, so
                // taps on a reported answer never reach the listener. The left-side
                // AIMessageViewHolder instead keeps the button clickable.
                itemView.findViewById<TextView>(R.id.feedbackQuestion)?.setEnabled(false)
            }
        }

    }


}
