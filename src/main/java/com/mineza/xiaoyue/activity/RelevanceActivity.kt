/*
 * Shows the device-linking screen, which inflates its layout and sets the title bar text to the
 * relevance-device string.
 */
package com.mineza.xiaoyue.activity

import android.os.Bundle
import com.cyveto.widget.titlebar.TitleBar
import com.mineza.xiaoyue.R
import com.mineza.xiaoyue.common.base.BaseActivity

class RelevanceActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_relevance)
        initTitleBar()
    }

    private fun initTitleBar() {

        findViewById<TitleBar>(R.id.titleBar).setTitle(R.string.relevance_device)
    }

}
