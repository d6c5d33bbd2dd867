/*
 * Shows a details screen for a chat partner with a fixed details title. startChatUser packs the
 * User as a parcelable extra under EXTRA_USER and starts the screen. onCreate inflates the layout
 * before setupTitleBar looks up the title bar in it.
 */
package com.mineza.xiaoyue.contacts.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.cyveto.widget.titlebar.TitleBar
import com.mineza.xiaoyue.common.base.BaseActivity
import com.mineza.xiaoyue.common.model.User
import com.mineza.xiaoyue.contacts.R

class ChatUserActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat_user)

        setupTitleBar()
    }


    private fun setupTitleBar() {
        val titleBar = findViewById<TitleBar>(R.id.titleBar)
        titleBar.setTitle(R.string.details)
    }

    companion object {
        const val EXTRA_USER = "user"

        fun startChatUser(context: Context, user: User) {
            val intent = Intent(context, ChatUserActivity::class.java)
            intent.putExtra(EXTRA_USER, user)
            context.startActivity(intent)
        }
    }

}
