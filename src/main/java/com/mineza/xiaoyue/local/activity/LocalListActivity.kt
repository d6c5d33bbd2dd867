/*
 * Shows the contents of one folder: the Folder passed in the launching intent supplies the title
 * and decides which media list fragment fills the screen. onCreate reads the extra, closes the
 * screen with a toast when it is absent, then sets the title bar and adds the fragment. start()
 * packs the Folder under the same key that onCreate reads.
 */
package com.mineza.xiaoyue.local.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import com.veltetia.widget.Toast
import com.cyveto.widget.titlebar.TitleBar
import com.mineza.xiaoyue.common.base.BaseActivity
import com.mineza.xiaoyue.local.R
import com.mineza.xiaoyue.local.util.MediaFileChecker
import com.mineza.xiaoyue.local.fragment.LocalImageListFragment
import com.mineza.xiaoyue.local.fragment.LocalMusicListFragment
import com.mineza.xiaoyue.local.fragment.LocalVideoListFragment
import com.mineza.xiaoyue.local.model.Folder

/**
 * 打开目录列表
 */
class LocalListActivity : BaseActivity() {

    private var folder: Folder? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_local_list)
        // The safe cast turns both a missing extra and a value of another type into null, which
        // takes the finish branch below.
        folder = intent.getSerializableExtra(ARG_TITLE) as? Folder
        if(folder == null) {
            finish()
            Toast.show("文件夹为空")
            return
        }
        setupTitle()

        showFragment()
    }

    private fun setupTitle(){
        val titleBar = findViewById<TitleBar>(R.id.titleBar)
        titleBar?.setTitle(folder?.name)
    }

    private fun showFragment() {
        // 开启事务，按目录类型添加对应的列表Fragment并提交
        val fragmentTransaction = supportFragmentManager.beginTransaction()

        // The checks run in the order image, video, music, so a type that two checks accept gets
        // the earlier fragment.
        val clsName = when {
            MediaFileChecker.isImage(folder?.type) -> LocalImageListFragment::class.java.name
            MediaFileChecker.isVideo(folder?.type) -> LocalVideoListFragment::class.java.name
            MediaFileChecker.isMusic(folder?.type) -> LocalMusicListFragment::class.java.name
            else -> null
        }

        // The fragment receives the whole intent extras bundle, so it can read the same Folder
        // under ARG_TITLE.
        val fragment = Fragment.instantiate(this, clsName, intent.extras)
        fragmentTransaction.add(R.id.contentView, fragment)
        fragmentTransaction.commit()
    }

    companion object {

        const val ARG_TITLE = "args_title"

        fun start(context: Context?, item: Folder?) {
            val intent = Intent(context, LocalListActivity::class.java)
            intent.putExtra(ARG_TITLE, item)
            context?.startActivity(intent)
        }
    }

}
