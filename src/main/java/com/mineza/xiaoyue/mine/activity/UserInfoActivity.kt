/*
 * Profile screen that inflates its layout in onCreate and then sets the title bar text to the
 * edit_profile string.
 */
package com.mineza.xiaoyue.mine.activity

import android.os.Bundle
import com.cyveto.widget.titlebar.TitleBar
import com.mineza.xiaoyue.common.base.BaseActivity
import com.mineza.xiaoyue.mine.MineResources

/**
 * 修改资料
 */
class UserInfoActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(MineResources.Layout.activity_user_info)
        initTitleBar()
    }

    private fun initTitleBar() {
        // The cast to TitleBar fails when the found view is missing or of another type.
        val titleBar = findViewById(MineResources.Id.titleBar) as TitleBar
        titleBar.setTitle(MineResources.Strings.edit_profile)
    }
}
