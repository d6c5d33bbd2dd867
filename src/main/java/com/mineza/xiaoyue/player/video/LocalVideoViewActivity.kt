/*
 * Runs local video in a full-screen window that keeps the screen on. Playback itself lives in the
 * inflated layout's fragment. start() is the entry point: it packs a name and URL into extras
 * under the EXTRA_ keys, which the fragment reads back.
 */
package com.mineza.xiaoyue.player.video

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import com.mineza.xiaoyue.common.base.BaseActivity
import com.mineza.xiaoyue.player.R

class LocalVideoViewActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContentView(R.layout.activity_videoview)
    }

    companion object {
        const val EXTRA_NAME = "args_name"
        const val EXTRA_URL = "args_url"

        /**
         * A null name or url is stored as a null extra, and the fragment then shows a toast for
         * the missing url.
         */
        fun start(context: Context, name: String?, url: String?) {
            val intent = Intent(context, LocalVideoViewActivity::class.java)
            intent.putExtra(EXTRA_NAME, name)
            intent.putExtra(EXTRA_URL, url)
            context.startActivity(intent)
        }
    }
}
