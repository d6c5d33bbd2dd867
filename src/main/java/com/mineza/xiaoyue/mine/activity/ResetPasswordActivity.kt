/*
 * Password screen that inflates its layout in onCreate and then titles the bar with the
 * change_password string.
 */
package com.mineza.xiaoyue.mine.activity

import android.os.Bundle
import com.cyveto.widget.titlebar.TitleBar
import com.mineza.xiaoyue.common.base.BaseActivity
import com.mineza.xiaoyue.mine.MineResources

/**
 * 重置密码
 */
class ResetPasswordActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(MineResources.Layout.activity_reset_password)
        initTitleBar()
    }

    private fun initTitleBar() {
        // If the layout lacks this id, the lookup returns null and the cast throws.
        val titleBar = findViewById(MineResources.Id.titleBar) as TitleBar
        titleBar.setTitle(MineResources.Strings.change_password)
    }
}
