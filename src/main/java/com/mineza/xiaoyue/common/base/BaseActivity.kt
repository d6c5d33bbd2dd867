/*
 * Base activity that applies status bar styling through StatusBarHelper after creation and reports
 * each resume and pause to MobclickAgent, always after calling super.
 */
package com.mineza.xiaoyue.common.base

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.mineza.xiaoyue.common.utils.StatusBarHelper
import com.umeng.analytics.MobclickAgent

open class BaseActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarHelper.applyStatusBar(this)
        StatusBarHelper.applyStatusBarMode(this)
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

}
