/*
 * Opens a remark-editing screen. startModifyRemark puts the uid and remark under EXTRA_UID and
 * EXTRA_REMARK and starts the activity. onCreate inflates the layout before setupTitleBar finds
 * the title bar in it and sets its title from a string resource.
 */
package com.mineza.xiaoyue.contacts.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.cyveto.widget.titlebar.TitleBar
import com.mineza.xiaoyue.common.base.BaseActivity
import com.mineza.xiaoyue.contacts.R

class ModifyRemarkActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_modify_remark)

        setupTitleBar()
    }

    private fun setupTitleBar() {
        val titleBar = findViewById<TitleBar>(R.id.titleBar)
        titleBar.setTitle(R.string.details)
    }

    companion object {
        const val EXTRA_UID = "uid"
        const val EXTRA_REMARK = "remark"

        /**
         * Either argument may be null; a null string is stored as a null extra.
         */
        fun startModifyRemark(context: Context, uid: String?, remark: String?) {
            val intent = Intent(context, ModifyRemarkActivity::class.java)
            intent.putExtra(EXTRA_UID, uid)
            intent.putExtra(EXTRA_REMARK, remark)
            context.startActivity(intent)
        }
    }
}
