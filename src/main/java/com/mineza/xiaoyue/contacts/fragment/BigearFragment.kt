/*
 * Drives a chat screen made of a RecyclerView of messages, a swipe-to-refresh for older history
 * and a voice or text input bar, while the presenter does the sending and loading. onViewCreated
 * registers with EventBus, wires up the input and the list, then calls presenter.onCreate;
 * onDestroyView undoes the presenter and the EventBus registration. User actions such as sending,
 * voice callbacks, resending, feedback and refresh go to the presenter, which answers through the
 * UnreadMessageView methods to fill the adapter, stop the spinner or show a warning. chatBottom
 * holds the list's last visible bottom edge, so a layout change can keep the newest messages in
 * view.
 */
package com.mineza.xiaoyue.contacts.fragment

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

import com.veltetia.joker.adapter.recyclerview.ViewHolder
import com.veltetia.upnp.DeviceRelevanceChangeEvent
import com.veltetia.util.Debug
import com.avos.avoscloud.im.v2.AVIMMessage
import com.cyveto.utils.KeyboardUtils
import com.mineza.xiaoyue.common.base.BaseMvpFragment
import com.mineza.xiaoyue.common.getVisibleRect
import com.mineza.xiaoyue.common.isNotBlank
import com.mineza.xiaoyue.common.setVisible
import com.mineza.xiaoyue.common.webview.WebViewActivity
import com.mineza.xiaoyue.config.AppConfigCache
import com.mineza.xiaoyue.contacts.ContactsResources
import com.mineza.xiaoyue.contacts.adapter.ChatMessageAdapter
import com.mineza.xiaoyue.contacts.presenter.ContactsPresenter
import com.mineza.xiaoyue.contacts.presenter2.UnreadMessageView
import com.mineza.xiaoyue.contacts.view.ChatInputView
import com.mineza.xiaoyue.im.message.DeviceHintMessage
import kotlinx.android.synthetic.main.fragment_bigear.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BigearFragment : BaseMvpFragment<UnreadMessageView, ContactsPresenter>(), View.OnClickListener,
        ViewHolder.OnRecyclerItemChildClickListener, ViewHolder.OnRecyclerItemClickListener,
        UnreadMessageView {

    private var adapter: ChatMessageAdapter? = null

    private var layoutManager: LinearLayoutManager? = null
    /**
     * Last seen bottom edge of the list's visible area in pixels; -1 means no layout pass has been
     * measured yet.
     */
    private var chatBottom = -1

    override fun createPresenter(): ContactsPresenter {
        return ContactsPresenter(context)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(ContactsResources.layout.fragment_bigear, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must stay paired with the unregister in onDestroyView, so onDeviceRelevanceChanged only
        // receives events while the view exists.
        EventBus.getDefault().register(this)

        initChatInput()
        initRecyclerView()
        // Called last, so any view callback the presenter makes finds the adapter and listeners
        // already set.
        presenter.onCreate()
    }

    override fun onResume() {
        super.onResume()
        presenter.onResume()
    }

    override fun onDestroyView() {
        presenter.onDestroy()
        super.onDestroyView()

        EventBus.getDefault().unregister(this)
    }

    private fun initChatInput() {
        rootView.setOnClickListener(this)
        chatInputView.sendButton?.setOnClickListener(this)

        chatInputView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val rect = recyclerChat.getVisibleRect()

                // The first layout pass only records the baseline, which gives an offset of 0 and
                // no scroll.
                if (chatBottom == -1)
                    chatBottom = rect.bottom

                // Example: if the bottom was 1600 and the keyboard shrinks the visible area to
                // 1000, offset is 600 and the list scrolls by 600 so the same messages stay above
                // the input. When the area grows back, offset is negative and nothing scrolls.
                val offset = chatBottom - rect.bottom
                Debug.out("viewTreeObserver: chatBottom ---> $chatBottom,rect ---> ${rect.bottom}, offset ---> $offset")
                if (offset > 0) {
                    recyclerChat.scrollBy(0, offset)
                }

                // Stored on every pass so the next offset is measured against this layout, not the
                // first one.
                chatBottom = rect.bottom
            }
        })

        chatInputView.setVoiceMode()
        chatInputView.chatInputInterface = object : ChatInputView.ChatInputCallback {
            override fun onVoiceResult(text: String?) {
                presenter.sendVoice(text)
            }

            override fun onVoiceSend() {
                presenter.sendVoiceStart()
            }

            override fun onVoiceCancel() {
                // A cancel is reported through sendVoice with a fixed marker text and true as the
                // second argument.
                presenter.sendVoice("type_cancel", true)
            }
        }
    }

    private fun initRecyclerView() {
        layoutManager = LinearLayoutManager(context)
        recyclerChat.layoutManager = layoutManager
        recyclerChat.setHasFixedSize(false)

        adapter = ChatMessageAdapter(context, true)
        adapter?.setupRecycledViewPool(recyclerChat)
        adapter?.setOnRecyclerItemClickListener(this)
        adapter?.setOnRecyclerItemChildClickListener(this)
        recyclerChat.adapter = adapter

        refreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // The adapter's first normal message anchors the history load; it is null while
                // the adapter is unset.
                val firstNormalMessage = adapter?.getFirstNormalMessage()
                presenter.loadHistory(firstNormalMessage)
            }
        })
    }

    override fun onClick(v: View?) {
        if (v == rootView) {
            KeyboardUtils.hideKeyboard(context, chatInputView.editInput)
        } else if (v == chatInputView.sendButton) {
            val input = chatInputView
                    .editInput
                    ?.text
                    .toString()
            // Blank input is ignored. Otherwise the text goes to sendVoice with false and true as
            // the extra arguments, and the field is cleared.
            if (input.isNotBlank()) {
                presenter.sendVoice(input, false, true)
                chatInputView.editInput?.setText(null)
            }
        }
    }

    override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
        KeyboardUtils.hideKeyboard(context, chatInputView.editInput)
    }

    override fun onItemChildClick(recyclerView: RecyclerView?, itemView: View?, childView: View?, position: Int) {
        // A tap on a position the adapter can't resolve to a message is ignored.
        val message = adapter?.getItem(position) ?: return
        when (childView?.id) {
            ContactsResources.ResourceIds.error -> {
                presenter.resendMessage(message)
            }

            // Answer feedback passes true as isAgree, and question feedback passes false.
            ContactsResources.ResourceIds.feedbackAnswer -> {
                dispatchMessageAction(true, message, position)
            }

            ContactsResources.ResourceIds.feedbackQuestion -> {
                dispatchMessageAction(false, message, position)
            }

            ContactsResources.ResourceIds.layoutContent -> {
                // Only device hints with hintType 8 open the web view, using the URL from the
                // cached app config, or an empty string when that is absent.
                if (message is DeviceHintMessage && message.hintType == 8) {
                    KeyboardUtils.hideKeyboard(context, childView)
                    WebViewActivity.launch(context, "", AppConfigCache.getInstance().appConfig?.findUrl
                            ?: "")
                }
            }
        }
    }

    private fun dispatchMessageAction(isAgree: Boolean, message: AVIMMessage, position: Int) {
        // The neighbouring messages are passed along as context, and a neighbour that is a device
        // hint is replaced by null.
        val prevMessage = adapter?.getItem(position - 1).takeIf { it !is DeviceHintMessage }
        val nextMessage = adapter?.getItem(position + 1).takeIf { it !is DeviceHintMessage }
        presenter.sendAiRequest(isAgree, message, prevMessage, nextMessage)
    }

    override fun showWarning(title: String?) {
        Debug.out("deviceWarning: text ---> $title")
        // A null or blank title hides the warning view; otherwise the view is shown with the title
        // as its text.
        textWarning?.setVisible(title.isNotBlank())
        textWarning?.text = title
    }

    override fun stopRefreshing() {
        // Checked first, so a call made when no refresh is running leaves the layout untouched.
        if (refreshLayout.isRefreshing) {
            refreshLayout.setRefreshing(false)
        }
    }

    override fun showMessages(messages: List<AVIMMessage>, scrollToBottom: Boolean) {
        // Loaded history is prepended. When not scrolling to the bottom, positioning at
        // messages.size - 1 puts the last newly added item at the top: with 20 loaded messages,
        // item 19 sits at the top edge, just above what was shown before.
        adapter?.addFirst(messages)
        if (scrollToBottom) {
            scrollToBottom()
        } else {
            layoutManager?.scrollToPositionWithOffset(messages.size - 1, 0)
        }
    }

    override fun onMessageReceived(message: AVIMMessage) {
        // Incoming messages are appended, and the list jumps to them.
        adapter?.addMessage(message)
        scrollToBottom()
    }

    override fun refreshMessages() {
        adapter?.notifyDataSetChanged()
    }

    override fun keepOnlyHints() {
        adapter?.keepDeviceHints()
    }

    override fun getHintCount(): Int {
        // Reports 0 while the adapter is unset.
        return adapter?.countDeviceHints() ?: 0
    }

    private fun scrollToBottom() {
        val count = adapter?.itemCount ?: 0
        recyclerChat.scrollToPosition(count - 1)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceRelevanceChanged(event: DeviceRelevanceChangeEvent) {
        // A device relevance change re-runs the presenter's resume logic on the main thread, the
        // same path that onResume takes.
        presenter.onResume()
    }

    fun refresh() {}

}
