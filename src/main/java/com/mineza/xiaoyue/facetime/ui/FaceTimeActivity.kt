/*
 * Hosts the video-call screen. Callers open it with LAUNCHER.start, which puts the user, an action
 * code and an orientation flag into the intent extras under the EXTRA_* keys. The shared
 * CacheData.instance.faceTimeOpen flag is set to true in onCreate and back to false in onDestroy,
 * so code that reads it can tell whether this screen is up. While the screen is shown, the window
 * keeps the display on and unlockScreen is called. The back key does nothing.
 */
package com.mineza.xiaoyue.facetime.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import com.veltetia.util.Debug
import com.mineza.xiaoyue.cache.CacheData
import com.mineza.xiaoyue.common.base.BaseActivity
import com.mineza.xiaoyue.common.model.User
import com.mineza.xiaoyue.common.unlockScreen
import com.mineza.xiaoyue.facetime.R

class FaceTimeActivity : BaseActivity() {

    companion object LAUNCHER {

        const val EXTRA_USER = "user"
        const val EXTRA_ACTION = "action"
        const val EXTRA_ORIENTATION = "orientation"

        fun start(context: Context, user: User, action: Int, orientation: Boolean = true) {
            val intent = Intent(context, FaceTimeActivity::class.java)
            intent.putExtra(EXTRA_USER, user)
            intent.putExtra(EXTRA_ACTION, action)
            intent.putExtra(EXTRA_ORIENTATION, orientation)
            context.startActivity(intent)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The flag is set before super.onCreate, so it is already true while the base class
        // initializes.
        CacheData.instance.faceTimeOpen = true

        Debug.out("FaceTime 视频通话页面启动 start ----------->")
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_facetime)

        // 保持屏幕常亮
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) // 常亮

        unlockScreen()
    }

    override fun onDestroy() {
        CacheData.instance.faceTimeOpen = false

        Debug.out("FaceTime 视频通话页面关闭 close ----------->")
        super.onDestroy()
    }

    // 返回键不触发任何事件
    override fun onBackPressed() {
    }
}
