/*
 * Shows the add-friend screen: onCreate inflates its layout first, so that setupTitleBar can then
 * find the title bar in it and give it a fixed title.
 */
package com.mineza.xiaoyue.contacts.activity

import android.os.Bundle
import com.cyveto.widget.titlebar.TitleBar
import com.mineza.xiaoyue.common.base.BaseActivity
import com.mineza.xiaoyue.contacts.R

class AddFriendActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_friend)

        setupTitleBar()
    }

    private fun setupTitleBar() {
        val titleBar = findViewById<TitleBar>(R.id.titleBar)
        titleBar.title = "添加好友"
    }
}
