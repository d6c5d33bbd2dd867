/*
 * Settings screen: onCreate inflates the settings layout and then sets the title bar to the
 * setting string.
 */
package com.mineza.xiaoyue.mine.activity

import android.os.Bundle
import com.cyveto.widget.titlebar.TitleBar
import com.mineza.xiaoyue.common.base.BaseActivity
import com.mineza.xiaoyue.mine.MineResources

/**
 * 设置
 */
class SettingActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(MineResources.Layout.activity_setting)
        initTitleBar()
    }

    private fun initTitleBar() {
        // Views are searched in the inflated layout, so this requires setContentView to have run.
        val titleBar = findViewById(MineResources.Id.titleBar) as TitleBar
        titleBar.setTitle(MineResources.Strings.setting)
    }
}
