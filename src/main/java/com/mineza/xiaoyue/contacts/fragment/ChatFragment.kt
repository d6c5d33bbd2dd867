/*
 * Runs a chat screen. It reads a mode, a User and a conversation id from the host activity's
 * intent, then builds a three-column function menu, the input area and the message list, and
 * leaves loading, sending and read marking to a ChatPresenter built from those values. The
 * presenter answers through the ChatView callbacks, which fill or extend the message adapter.
 * EventBus subscribers registered in onViewCreated feed new messages, status changes, remark
 * edits, friend deletion and account switches into the same list and presenter. The integer action
 * picks the menu entries, the voice input style and the video-call path.
 */
package com.mineza.xiaoyue.contacts.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.veltetia.joker.adapter.recyclerview.ViewHolder
import com.veltetia.util.Debug
import com.avos.avoscloud.im.v2.AVIMMessage
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage
import com.cyveto.utils.KeyboardUtils
import com.cyveto.utils.image.FrescoImageLoader
import com.cyveto.utils.photo.PhotoPicker
import com.cyveto.utils.photo.PhotoPickerImpl
import com.mineza.xiaoyue.account.AccountManager
import com.mineza.xiaoyue.account.SwitchAccount
import com.mineza.xiaoyue.cache.CacheData
import com.mineza.xiaoyue.common.Navigator
import com.mineza.xiaoyue.common.base.BaseMvpFragment
import com.mineza.xiaoyue.common.getVisibleRect
import com.mineza.xiaoyue.common.isGone
import com.mineza.xiaoyue.common.isNotBlank
import com.mineza.xiaoyue.common.makeGone
import com.mineza.xiaoyue.common.model.User
import com.mineza.xiaoyue.common.postDelayedAction
import com.mineza.xiaoyue.common.printError
import com.mineza.xiaoyue.common.refreshAndRun
import com.mineza.xiaoyue.common.setVisible
import com.mineza.xiaoyue.common.showToast
import com.mineza.xiaoyue.common.startActivity
import com.mineza.xiaoyue.contacts.DeleteFriendEvent
import com.mineza.xiaoyue.contacts.FunctionListProvider
import com.mineza.xiaoyue.contacts.R
import com.mineza.xiaoyue.contacts.RemarkChangedEvent
import com.mineza.xiaoyue.contacts.activity.ChatActivity
import com.mineza.xiaoyue.contacts.adapter.ChatMenuAdapter
import com.mineza.xiaoyue.contacts.adapter.ChatMessageAdapter
import com.mineza.xiaoyue.contacts.presenter.ChatPresenter
import com.mineza.xiaoyue.contacts.presenter2.ChatView
import com.mineza.xiaoyue.contacts.view.ChatInputView
import com.mineza.xiaoyue.facetime.ui.FaceTimeActivity
import com.mineza.xiaoyue.im.ConversationChangeEvent
import com.mineza.xiaoyue.im.MessageStatusChangeEvent
import com.mineza.xiaoyue.im.NewMessageEvent
import com.mineza.xiaoyue.im.message.AIMessage
import com.mineza.xiaoyue.im.message.DeviceHintMessage
import com.mineza.xiaoyue.im.utils.createPairConversation
import com.mineza.xiaoyue.im.utils.isLoggedIn
import com.mineza.xiaoyue.im.utils.isNotLoggedIn
import com.mineza.xiaoyue.im.utils.loginIfNotLoggedIn
import com.mineza.xiaoyue.local.activity.LocalActivity
import com.mineza.xiaoyue.remoter.ui.RemoteControlActivity
import com.junpu.imagepreview.ImagePreviewActivity
import kotlinx.android.synthetic.main.fragment_chat.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener
import java.io.File
import java.util.Comparator

/**
 * 聊天界面
 */
class ChatFragment : BaseMvpFragment<ChatView, ChatPresenter>(), View.OnClickListener, ViewHolder.OnRecyclerItemChildClickListener, ViewHolder.OnRecyclerItemClickListener, ChatView {

    /**
     * 1 makes isFriendChat() true, 2 isTvChat(), 3 isOwnTvChat(). This value also picks the menu
     * functions and the voice and video-call behaviour.
     */
    private var action: Int = 1 // 进入的模式

    private lateinit var menuAdapter: ChatMenuAdapter
    private lateinit var chatAdapter: ChatMessageAdapter
    private lateinit var layoutManager: LinearLayoutManager
    /**
     * Last seen bottom of recyclerChat's visible rect. -1 means it has not been measured yet, so
     * the first layout callback only seeds it and scrolls nothing.
     */
    private var chatBottom = -1

    private lateinit var user: User // 显示用户
    /**
     * Starts as the intent value and is replaced in getConversationSuccess. The event handlers
     * compare against it, so only events for the current conversation reach the list.
     */
    private var conversationId: String? = null // 会话 ID

    /**
     * Reads the lateinit user, so initIntent must already have assigned it. If it has not, this
     * access throws.
     */
    override fun createPresenter() = ChatPresenter(user, conversationId)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The extras come from the host activity's intent, not from fragment arguments.
        initIntent(activity?.intent)
    }

    private fun initIntent(intent: Intent?) {
        intent?.extras?.apply {
            // getInt returns 0 when the key is missing. In that case none of isFriendChat(),
            // isTvChat() or isOwnTvChat() holds. The default of 1 applies only when the intent has
            // no extras at all.
            action = getInt("action")
            // The "user" extra must be present and hold a User, because the cast is to a non-null
            // type.
            user = getParcelable<Parcelable>("user") as User
            // Can be null here. getConversationSuccess later stores the id the presenter resolves.
            conversationId = getString("conversation_id")
        }
        Debug.out("initIntent: conversationId ---> $conversationId")
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_chat, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registers before any presenter work so that events raised while loading reach the
        // subscribers. It is paired with unregister in onDestroyView.
        EventBus.getDefault().register(this)
        initMenu()
        initInputView()
        initChatList()
        // The result comes back through getConversationSuccess, which then starts the first
        // loadMessages(null).
        presenter.loadConversation()
        if (!isFriendChat()) {
            // Runs for every mode other than 1, including action 0.
            presenter.initRemoter()
        }
    }

    override fun onResume() {
        super.onResume()
        // Read marking spans only the resumed period, because onPause reverses it with unmarkRead.
        presenter.markRead()
    }

    override fun onPause() {
        super.onPause()
        presenter.unmarkRead()
    }

    override fun onDestroyView() {
        // The presenter is released before the view is torn down. The subscriber stays registered
        // until the last line.
        presenter.release()
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Reuses this fragment for a new chat by re-reading extras, rebinding the presenter and
     * reloading. initMenu and initInputView are not run again, so the menu and voice setup stay as
     * built for the first action, and chatBottom keeps its last value.
     */
    fun handleNewIntent(intent: Intent?) {
        initIntent(intent)
        presenter.bindUser(user, conversationId)
        presenter.loadConversation()
    }

    private fun initMenu() {
        recyclerMenu.layoutManager = GridLayoutManager(context, 3)
        menuAdapter = ChatMenuAdapter(context)
        menuAdapter.setOnRecyclerItemClickListener(this)
        recyclerMenu.adapter = menuAdapter
        // The menu entries depend only on action as read when the view was created.
        menuAdapter.update(FunctionListProvider.getFunctionsForType(action))
    }

    private fun initInputView() {
        chatInputView.addButton?.setOnClickListener(this)
        chatInputView.sendButton?.setOnClickListener(this)

        // A tap on the background hides the keyboard through onClick.
        rootView.setOnClickListener(this)
        chatInputView.editInput?.setOnClickListener(this)

        chatInputView.editInput?.setOnFocusChangeListener { _, hasFocus ->
            Debug.out("editInput.onFocus: ----------->$hasFocus")
            if (hasFocus) {
                // Keeps the function menu and the soft keyboard from showing at the same time.
                recyclerMenu.makeGone()
            }
        }
        // 输入区布局变化时，让聊天列表随可见区域底部的上移而滚动
        chatInputView.viewTreeObserver.addOnGlobalLayoutListener {
            val recyclerView = recyclerChat
            val rect = recyclerView.getVisibleRect()
            if (chatBottom == -1) {
                chatBottom = rect.bottom
            }
            // Example: chatBottom is 1800 and the keyboard lifts the visible bottom to 1000,
            // giving offset 800. The list scrolls up by 800, so the newest rows stay in view. When
            // the keyboard closes, the offset is -800 and nothing scrolls.
            val offset = chatBottom - rect.bottom
            Debug.out("viewTreeObserver: chatBottom ---> $chatBottom,rect ---> ${rect.bottom}, offset ---> $offset")
            if (offset > 0) {
                recyclerChat.scrollBy(0, offset)
            }
            // Always stored, so the next layout pass compares against the latest bottom.
            chatBottom = rect.bottom
        }
        // 语音相关
        if (isFriendChat()) {
            // Friend chats only enable voice input. Every other mode switches to voice mode and
            // routes voice callbacks into sendMessage.
            chatInputView.setVoiceInputEnabled()
        } else {
            chatInputView.setVoiceMode()
            // In this branch isFriendChat() is false, so the menu is always shown.
            recyclerMenu.setVisible(!isFriendChat())

            chatInputView.chatInputInterface = object : ChatInputView.ChatInputCallback {

                override fun onVoiceResult(text: String?) {
                    // Recognised speech goes through sendMessage with fromText false.
                    sendMessage(text)
                }

                override fun onVoiceSend() {
                    presenter.startVoice()
                }

                override fun onVoiceCancel() {
                    // A cancel sends the literal "type_cancel" with cancel=true, so sendMessage
                    // skips sendText and only calls sendVoice.
                    sendMessage("type_cancel", true)
                }
            }
        }
    }

    private fun initChatList() {
        layoutManager = LinearLayoutManager(context)
        recyclerChat.layoutManager = layoutManager
        recyclerChat.setHasFixedSize(false)

        chatAdapter = ChatMessageAdapter(context)
        // Applies the adapter's own recycled-view pool setup to this list.
        chatAdapter.setupRecycledViewPool(recyclerChat)
        chatAdapter.setOnRecyclerItemClickListener(this)
        chatAdapter.setOnRecyclerItemChildClickListener(this)

        recyclerChat.adapter = chatAdapter
        refreshLayout.setOnRefreshListener {
            val message = chatAdapter.getFirstNormalMessage()
            // A pull-to-refresh asks for older messages before the first normal message in the
            // adapter. They arrive through showMessages.
            presenter.loadMessages(message)
        }
    }

    override fun onClick(v: View?) {
        // Dispatches on view identity against the fields of the input view and the root.
        when (v) {
            rootView -> KeyboardUtils.hideKeyboard(context, chatInputView.editInput)
            chatInputView.editInput -> recyclerMenu.makeGone()
            chatInputView.addButton -> {
                chatInputView.editInput?.clearFocus()
                KeyboardUtils.hideKeyboard(context, chatInputView.editInput)
                // The menu toggle is deferred through postDelayedAction, after focus is cleared
                // and the keyboard hide is requested.
                postDelayedAction {
                    recyclerMenu.setVisible(recyclerMenu.isGone)// 展开/隐藏菜单列表
                }
            }
            chatInputView.sendButton -> {
                val text = chatInputView.editInput?.text.toString()
                // In isFriendChat() mode, sending needs checkFriend() and goes straight to sendText.
                // Other modes go through sendMessage with fromText set.
                if (isFriendChat()) {
                    if (!presenter.checkFriend()) {
                        // Returns early and leaves the typed text in place when checkFriend fails.
                        return
                    }
                    if (!text.isBlank()) {
                        presenter.sendText(text)
                        chatInputView.editInput?.text = null
                    }
                } else if (!text.isBlank()) {
                    sendMessage(text, fromText = true)
                    chatInputView.editInput?.text = null
                }
            }
        }
    }

    /** 发送ai消息 */
    fun sendMessage(text: String?, cancel: Boolean = false, fromText: Boolean = false) {
        // Text goes to sendText only outside isOwnTvChat() mode, when not cancelling and when
        // non-blank. sendVoice is always called, including for cancels.
        if (!isOwnTvChat() && !cancel && text.isNotBlank()) {
            // The !! relies on isNotBlank having passed just before.
            presenter.sendText(text!!)
        }
        // Example: in isOwnTvChat() mode, sending "hi" skips sendText and only calls
        // sendVoice("hi", false, false). In TV mode both calls run.
        presenter.sendVoice(text, cancel, fromText)
    }

    override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
        when (recyclerView?.id) {
            R.id.recyclerMenu -> {
                // Every menu entry is gated by the presenter's friend check.
                if (!presenter.checkFriend()) {
                    return
                }
                when ((menuAdapter.getItem(position)).id) {
                    // Photo results arrive in imagePickListener, and onActivityResult forwards
                    // them there.
                    FunctionListProvider.FUNCTION_PHOTO -> imagePicker.pickPhoto()
                    FunctionListProvider.FUNCTION_VIDEO -> imagePicker.takePhoto()
                    FunctionListProvider.FUNCTION_FACETIME -> {
                        // 视频聊天
                        if (isNotLoggedIn) {
                            // Not logged in: the presenter posts a device hint instead of starting
                            // a call.
                            presenter.showDeviceHint(1)
                        } else {
                            if (isTvChat()) {
                                // TV mode asks the presenter for TV info and does not open a call
                                // screen here.
                                presenter.getTvInfo()
                            } else {
                                if (isOwnTvChat()) {
                                    // Own-TV mode calls with the signed-in account's user. The
                                    // remaining modes call the chat's user.
                                    Navigator.startFaceTime(context, AccountManager.instance.user, 1)
                                } else {
                                    FaceTimeActivity.LAUNCHER.start(context, user, 1)
                                }
                            }
                        }
                    }
                    FunctionListProvider.FUNCTION_LOCAL_DLNA -> {
                        // 投送视频
                        presenter.bindDlna()
                        startActivity(LocalActivity::class.java)
                    }
                    // The remote control screen opens only when the presenter's runWhenConnected
                    // runs the block.
                    FunctionListProvider.FUNCTION_REMOTE_CONTROL ->presenter.runWhenConnected { RemoteControlActivity.launch(context) }

                }
            }
            // 点击聊天列表隐藏虚拟键盘
            R.id.recyclerChat -> {
                // Tapping a message row hides both the keyboard and the function menu.
                KeyboardUtils.hideKeyboard(context, chatInputView.editInput)
                recyclerMenu.makeGone()
            }
        }
    }

    /**
     * Camera shots and gallery picks go through the same compress-and-send path, and a null path
     * is dropped.
     */
    private val imagePickListener = object : PhotoPickerImpl.PickResultAdapter() {
        override fun onCameraResult(uri: Uri?, path: String?) {
            Debug.out("onCamera: uri ---> $uri")
            Debug.out("onCamera: path ---> $path")
            if (path != null) compressAndSend(path)
        }

        override fun onPickResult(uri: Uri?, path: String?) {
            Debug.out("onPick: uri ---> $uri")
            Debug.out("onPick: path ---> $path")
            if (path != null) compressAndSend(path)
        }

    }

    /**
     * Created on first use without synchronisation, and holds this fragment as its host.
     */
    private val imagePicker: PhotoPicker by lazy(LazyThreadSafetyMode.NONE) { PhotoPickerImpl(this@ChatFragment, imagePickListener) }

    /** 发送图片 */
    private fun compressAndSend(path: String?) {
        // Luban compresses into CacheData's image directory. Files below the ignoreBy threshold of
        // 100 are left as they are. The callbacks run after launch() returns.
        if (path != null) Luban.with(context).load(path).ignoreBy(100).setTargetDir(CacheData.instance.imagePath).setCompressListener(object : OnCompressListener {

            override fun onStart() {
                Debug.out("onStart: luban ---> ")
            }

            override fun onSuccess(file: File?) {
                Debug.out("onSuccess: luban ---> ${file?.path}")
                // Passes both the compressed file path and the original picked path to the
                // presenter.
                presenter.sendImage(file?.path, path)
            }

            override fun onError(e: Throwable?) {
                // A failed compression is only logged, so no image message is sent.
                e.printError("luban image compress error")
            }

        }).launch()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards every result so the picker can deliver camera or gallery results to
        // imagePickListener.
        imagePicker.onActivityResult(requestCode, resultCode, data)
    }

    override fun onItemChildClick(recyclerView: RecyclerView?, itemView: View?, childView: View?, position: Int) {
        // A null item at the position ignores the click.
        chatAdapter.getItem(position)?.apply {
            when (childView?.id) {
                // The error icon on a message resends that same message.
                R.id.error -> presenter.resendMessage(this)
                R.id.feedbackAnswer -> {
                    (this as AIMessage).also {
                        // The item just above is used as the paired question only when it is a
                        // text message. At position 0 it is null.
                        val prev = if (position - 1 >= 0) chatAdapter.getItem(position - 1) as? AVIMTextMessage else null
                        when {
                            // MODE_ALTERNATE only shows a toast. MODE_NORMAL, which addMessage
                            // sets on arrival, sends the report with the previous message.
                            it.mode == AIMessage.MODE_ALTERNATE -> showToast("已上报")
                            it.mode == AIMessage.MODE_NORMAL -> presenter.reportOpposeResult(conversationId, prev, it)
                        }
                    }
                }
                R.id.image -> (this as AVIMImageMessage).apply {
                    // A local file is preferred and gets the image loader's file-URI prefix.
                    // Otherwise the remote URL is used, and with neither nothing opens.
                    if (localFilePath != null) {
                        ImagePreviewActivity.start(context, arrayOf("${FrescoImageLoader.getFileUriPrefix()}$localFilePath"))
                    } else if (fileUrl != null) {
                        ImagePreviewActivity.start(context, arrayOf(fileUrl))
                    }
                }
                R.id.content -> {
                    // Only device hints of type 1 react to content taps. The toast shows when
                    // loginIfNotLoggedIn returns false.
                    if (this is DeviceHintMessage && this.hintType == 1) {
                        // The "already logged in" toast appears only when loginIfNotLoggedIn returns
                        // false.
                        if (loginIfNotLoggedIn(activity)) {
                            return
                        }
                        showToast("您已登录")
                    }
                }
            }
        }
    }

    override fun getConversationSuccess(conversationId: String?) {
        // Stores the id first, so the event handlers match this conversation, and then starts the
        // first page load inside the refresh spinner.
        this.conversationId = conversationId
        refreshLayout.refreshAndRun {
            presenter.loadMessages(null)
        }
    }

    override fun showMessages(list: List<AVIMMessage>, clear: Boolean) {
        if (clear) {
            // A clear load replaces the list and jumps to the newest message.
            chatAdapter.update(list)
            scrollToLatest()
        } else {
            chatAdapter.addFirst(list)
            // Example: 20 older messages are prepended. Scrolling to index 19 with offset 0 puts
            // the newest of them at the top, just above the previously first row.
            layoutManager.scrollToPositionWithOffset(list.size - 1, 0)
        }
    }

    override fun onRefreshComplete() {
        // Stops the spinner only if it is running.
        refreshLayout.takeIf { it.isRefreshing }?.apply {
            setRefreshing(false)
        }
    }

    override fun addMessage(message: AVIMMessage) {
        // AI messages set their mode and pre-fill the input with any instruction text, with the
        // cursor placed at the end.
        message.takeIf { it is AIMessage }?.apply {
            (this as AIMessage).apply {
                // Incoming AI messages start at MODE_NORMAL, which lets the feedback button send a
                // report. MODE_ALTERNATE only shows the "already reported" toast.
                mode = AIMessage.MODE_NORMAL
                getInstruction().takeIf { it.isNotEmpty() }?.apply {
                    chatInputView.editInput?.setText(this)
                    chatInputView.editInput?.setSelection(chatInputView.editInput?.text?.length
                            ?: 0)
                }
            }
        }
        chatAdapter.add(message)
        message.takeIf { it is AIMessage }?.apply {
            // Only an added AI message re-sorts the whole list by timestamp. Other messages stay
            // appended at the end.
            chatAdapter.getCollection()?.takeIf { it.size > 1 }?.sortWith(MessageTimeComparator())
        }
        // A full refresh is used because the sort may have moved any row.
        chatAdapter.notifyDataSetChanged()
        scrollToLatest()
        // Other screens are told the conversation changed after each added message.
        EventBus.getDefault().post(ConversationChangeEvent())
    }

    private fun scrollToLatest() {
        // Index itemCount - 1 is the newest row after a clear load or an append.
        recyclerChat.scrollToPosition(chatAdapter.itemCount - 1)
    }

    override fun refreshMessageStatus() {
        chatAdapter.notifyDataSetChanged()
    }

    /**
     * Action 0, from an intent without an "action" extra, matches none of these three checks.
     */
    override fun isOwnTvChat() = action == 3

    override fun isTvChat() = action == 2

    override fun isFriendChat() = action == 1

    override fun refresh() {
        chatAdapter.notifyDataSetChanged()
    }

    override fun startVideoCall(user: User?) {
        // A null user opens no call.
        user?.apply {
            FaceTimeActivity.LAUNCHER.start(context, user, 1)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRemarkChanged(event: RemarkChangedEvent) {
        // Updates the remark in place, refreshes the header only when the host is a ChatActivity,
        // then sends the new attributes to the presenter.
        user.remark = event.remark
        (activity as? ChatActivity)?.showUser(user)
        presenter.updateAttributes(user)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFriendDeleted(event: DeleteFriendEvent) {
        // Closes the screen only when the deleted friend is this chat's user.
        if (user.uid == event.uid) {
            activity.finish()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNewMessageEvent(event: NewMessageEvent) {
        // Messages for other conversations are ignored.
        if (conversationId == event.conversationId) {
            addMessage(event.message)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageStatusChanged(event: MessageStatusChangeEvent) {
        if (conversationId == event.conversationId) {
            refreshMessageStatus()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAccountSwitched(event: SwitchAccount) { // 切换账号
        dealSwitchAccount()
    }

    private fun dealSwitchAccount() {
        // Acts only when IM is logged in and the switched account has a user. It clears the list,
        // then builds a pair conversation between the new owner and this chat's user.
        if (isLoggedIn) {
            if (AccountManager.instance.user == null) {
                return
            }
            chatAdapter.clear()
            val owner = AccountManager.instance.user!!
            createPairConversation(owner, user) { conversationId ->
                if (conversationId.isNullOrEmpty()) {
                    // An empty or null id closes the chat. Otherwise ChatActivity is restarted
                    // with the same user and action and the new id.
                    activity.finish()
                } else {
                    ChatActivity.startChat(activity, user, action, conversationId, true)

                }
            }
        }
    }

    /**
     * Orders by timestamp, ascending. Each element is cast to AVIMMessage, and sortWith is stable,
     * so messages with equal timestamps keep their insertion order.
     */
    private class MessageTimeComparator<T> : Comparator<T> {

        override fun compare(o1: T, o2: T): Int {
            return compareValues((o1 as AVIMMessage).timestamp, (o2 as AVIMMessage).timestamp)
        }
    }
}
