/*
 * Hosts a chat with the User passed in the intent and titles the screen with that user's display
 * name. onCreate and onNewIntent both hand the intent to updateUserFromIntent, which stores the
 * user and rebuilds the title bar. When the user or account changes, onNewIntent first forwards
 * the intent to the ChatFragment. showUser later changes only the stored user and the title.
 */
package com.mineza.xiaoyue.contacts.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.cyveto.widget.titlebar.TitleBar
import com.mineza.xiaoyue.cache.UserCache
import com.mineza.xiaoyue.common.base.BaseActivity
import com.mineza.xiaoyue.common.getDisplayName
import com.mineza.xiaoyue.common.model.User
import com.mineza.xiaoyue.common.showToast
import com.mineza.xiaoyue.contacts.R
import com.mineza.xiaoyue.contacts.fragment.ChatFragment

class ChatActivity : BaseActivity() {

    /**
     * Null when the intent carried no user; then no title or icon is set.
     */
    private var user: User? = null

    private var titleBar: TitleBar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_chat)
        updateUserFromIntent(intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replaces the stored intent so that setupTitleBar reads the new action extra through
        // getIntent.
        setIntent(intent)

        val newUser = intent?.getParcelableExtra<User>(EXTRA_USER)
        val switchAccount = intent?.getBooleanExtra(EXTRA_SWITCH_ACCOUNT, false)

        // A repeat launch with the same uid and no account switch is ignored, so the fragment and
        // title keep their state. Two null uids also count as the same. A different uid, or
        // switchAccount true, reloads both.
        if (newUser?.uid != user?.uid || switchAccount == true) {
            val fragment = supportFragmentManager.findFragmentById(R.id.fragmentChat)
            (fragment as? ChatFragment)?.handleNewIntent(intent)
            updateUserFromIntent(intent)
        }
    }

    private fun updateUserFromIntent(intent: Intent?) {
        user = intent?.getParcelableExtra<User>(EXTRA_USER)
        setupTitleBar()
    }

    private fun setupTitleBar() {
        titleBar = findViewById(R.id.titleBar)

        user?.let { user ->
            titleBar?.title = getDisplayName(user)

            titleBar?.setIconById(R.id.Next, R.mipmap.ic_menu_user_black)
            // The listener reads this.user at click time, so it opens the user most recently set,
            // including one set by showUser.
            titleBar?.setOnClickListener(R.id.Next, View.OnClickListener {

                if (!UserCache.getLazyInstance().hasUser(this.user?.uid)) {
                    showToast("对方还不是您的好友，请先添加好友")
                    return@OnClickListener
                }

                ChatUserActivity.startChatUser(this, this@ChatActivity.user!!)
            })

        }

        // The action extra defaults to 1, and any other value hides the icon.
        if (intent?.getIntExtra(EXTRA_ACTION, 1) != 1) {
            titleBar?.setItemVisibility(R.id.Next, View.GONE)
        }

    }

    fun showUser(user: User) {
        this.user = user
        titleBar?.title = getDisplayName(user)
    }

    companion object {
        const val EXTRA_ACTION = "action"

        const val EXTRA_USER = "user"
        const val EXTRA_CONVERSATION_ID = "conversation_id"
        const val EXTRA_SWITCH_ACCOUNT = "switch_account"

        fun startChat(context: Context, user: User, action: Int = 1, conversationId: String? = null, switchAccount: Boolean = false) {
            val intent = Intent(context, ChatActivity::class.java)
            intent.putExtra(EXTRA_ACTION, action)
            intent.putExtra(EXTRA_USER, user)
            intent.putExtra(EXTRA_CONVERSATION_ID, conversationId)
            intent.putExtra(EXTRA_SWITCH_ACCOUNT, switchAccount)
            context.startActivity(intent)
        }
    }
}
