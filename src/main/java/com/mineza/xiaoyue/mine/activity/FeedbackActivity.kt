/*
 * Feedback screen: onCreate sets the feedback layout, then initTitleBar looks up the title bar and
 * sets its text to the feedback string.
 */
package com.mineza.xiaoyue.mine.activity

import android.os.Bundle
import com.cyveto.widget.titlebar.TitleBar
import com.mineza.xiaoyue.common.base.BaseActivity
import com.mineza.xiaoyue.mine.MineResources

/**
 * 意见反馈
 */
class FeedbackActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(MineResources.Layout.activity_feedback)
        initTitleBar()
    }

    private fun initTitleBar() {
        // The lookup depends on setContentView having run first, so this call must stay after it.
        val titleBar = findViewById(MineResources.Id.titleBar) as TitleBar
        titleBar.setTitle(MineResources.Strings.feedback)
    }
}
