/*
 * Static about screen: onCreate inflates the about layout and then titles its bar with the about
 * string.
 */
package com.mineza.xiaoyue.mine.activity

import android.os.Bundle
import com.cyveto.widget.titlebar.TitleBar
import com.mineza.xiaoyue.common.base.BaseActivity
import com.mineza.xiaoyue.mine.MineResources

/**
 * 关于页
 */
class AboutActivity : BaseActivity() {

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(MineResources.Layout.activity_about)
        // This must come after setContentView, because the title bar lookup only finds views in
        // the inflated layout.
        initTitleBar()
    }

    private fun initTitleBar() {
        val titleBar = findViewById(MineResources.Id.titleBar) as TitleBar
        titleBar.setTitle(MineResources.Strings.about)
    }
}
