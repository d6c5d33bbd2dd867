/*
 * Contact screen that inflates its layout in onCreate and then sets the title bar text to the
 * contract_us string.
 */
package com.mineza.xiaoyue.mine.activity

import android.os.Bundle
import com.cyveto.widget.titlebar.TitleBar
import com.mineza.xiaoyue.common.base.BaseActivity
import com.mineza.xiaoyue.mine.MineResources

/**
 * 联系我们
 */
class ContactUsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(MineResources.Layout.activity_contact_us)
        initTitleBar()
    }

    private fun initTitleBar() {
        // The non-null cast throws if the layout has no view with this id.
        val titleBar = findViewById(MineResources.Id.titleBar) as TitleBar
        titleBar.setTitle(MineResources.Strings.contract_us)
    }
}
