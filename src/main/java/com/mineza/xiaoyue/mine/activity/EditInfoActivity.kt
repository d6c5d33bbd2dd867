/*
 * Generic text-editing screen opened for a result. Either start overload packs the title, current
 * content, maximum length, non-empty flag and request code into the intent under the companion
 * keys. It then launches the screen through the given Activity or Fragment. On creation the screen
 * inflates its layout and titles its bar from the title extra.
 */
package com.mineza.xiaoyue.mine.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import com.cyveto.widget.titlebar.TitleBar
import com.mineza.xiaoyue.common.base.BaseActivity
import com.mineza.xiaoyue.mine.MineResources

/**
 * 修改信息页面
 */
class EditInfoActivity : BaseActivity() {

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(MineResources.Layout.activity_edit_info)
        initTitleBar()
    }

    private fun initTitleBar() {
        val titleBar = findViewById(MineResources.Id.titleBar) as TitleBar
        // The default label is used when the caller supplied no title extra, as with a launch that
        // did not go through start.
        val title = intent?.getStringExtra(EXTRA_TITLE) ?: "修改资料"
        titleBar.setTitle(title)
    }

    companion object {

        /**
         * Extra keys shared by both start overloads and the reading side, so a key renamed here
         * changes both ends together.
         */
        const val EXTRA_TITLE = "title"
        const val EXTRA_CONTENT = "content"
        const val EXTRA_MAX_LENGTH = "maxLength"
        const val EXTRA_NOT_NULL = "notNull"
        const val EXTRA_REQUEST_CODE = "requestCode"

        /**
         * requestCode is both stored as an extra and used as the launch request code, so the
         * caller's onActivityResult sees the same value.
         */
        fun start(
            activity: Activity, title: String, content: String,
            maxLength: Int, notNull: Boolean, requestCode: Int
        ) {
            val intent = Intent(activity, EditInfoActivity::class.java)
            intent.putExtra(EXTRA_TITLE, title)
            intent.putExtra(EXTRA_CONTENT, content)
            intent.putExtra(EXTRA_MAX_LENGTH, maxLength)
            intent.putExtra(EXTRA_NOT_NULL, notNull)
            intent.putExtra(EXTRA_REQUEST_CODE, requestCode)
            activity.startActivityForResult(intent, requestCode)
        }

        /**
         * Launching through the fragment delivers the result to the fragment's own
         * onActivityResult rather than only to its host activity's.
         */
        fun start(
            fragment: Fragment, title: String, content: String,
            maxLength: Int, notNull: Boolean, requestCode: Int
        ) {
            val intent = Intent(fragment.context, EditInfoActivity::class.java)
            intent.putExtra(EXTRA_TITLE, title)
            intent.putExtra(EXTRA_CONTENT, content)
            intent.putExtra(EXTRA_MAX_LENGTH, maxLength)
            intent.putExtra(EXTRA_NOT_NULL, notNull)
            intent.putExtra(EXTRA_REQUEST_CODE, requestCode)
            fragment.startActivityForResult(intent, requestCode)
        }
    }
}
