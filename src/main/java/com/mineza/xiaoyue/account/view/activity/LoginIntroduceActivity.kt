/*
 * Landing screen shown before login. It plays a bundled raw video behind buttons for login,
 * sign-up, terms, privacy and back. The VideoPlayerHolder is created lazily in startPlayer and
 * then follows the lifecycle: resume in onResume, pause in onPause, hide in onStop and release in
 * onDestroy. Login and sign-up replace this screen. Terms and privacy open a web view on top of
 * it, using URLs from the cached app config.
 */
package com.mineza.xiaoyue.account.view.activity

import android.os.Bundle
import android.widget.FrameLayout
import android.widget.TextView
import com.mineza.xiaoyue.account.view.VideoPlayerHolder
import com.mineza.xiaoyue.account.view.ViewResources
import com.mineza.xiaoyue.account.view.callback.AccountView
import com.mineza.xiaoyue.account.view.presenter.AccountPresenter
import com.mineza.xiaoyue.common.base.BaseMvpActivity
import com.mineza.xiaoyue.common.startActivity
import com.mineza.xiaoyue.common.utils.StatusBarHelper
import com.mineza.xiaoyue.common.webview.WebViewActivity
import com.mineza.xiaoyue.config.AppConfigCache

class LoginIntroduceActivity : BaseMvpActivity<AccountView, AccountPresenter>(), AccountView {

    override fun createPresenter(): AccountPresenter {
        return AccountPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ViewResources.LayoutIds.activity_login_introduce)
        setupClickListeners()
        startPlayer()
    }

    private fun setupClickListeners() {
        // This sits among the listeners but affects the whole window's status bar.
        StatusBarHelper.setTranslucent(this)
        // Each lookup uses !!, so a layout without one of these views throws here.
        findViewById<TextView>(ViewResources.WidgetIds.tvLogin)!!.setOnClickListener {
            startActivity(this, LoginActivity::class.java)
            finish()
        }

        findViewById<TextView>(ViewResources.WidgetIds.tvSignUp)!!.setOnClickListener {
            startActivity(this, SignUpActivity::class.java)
            finish()
        }

        findViewById<TextView>(ViewResources.WidgetIds.tvClause)!!.setOnClickListener {
            val config = AppConfigCache.instance.appConfig
            val title = ""
            // If there is no config or the URL is null, an empty string is passed on to
            // WebViewActivity.
            val url = config?.termsUrl ?: ""
            WebViewActivity.launch(this, title, url)
        }

        findViewById<TextView>(ViewResources.WidgetIds.tvPrivacy)!!.setOnClickListener {
            val config = AppConfigCache.instance.appConfig
            val title = ""
            val url = config?.privacyUrl ?: ""
            WebViewActivity.launch(this, title, url)
        }

        findViewById<TextView>(ViewResources.WidgetIds.tvBack)!!.setOnClickListener {
            onBackPressed()
        }
    }

    private fun startPlayer() {
        playerManager.attach(findViewById<FrameLayout>(ViewResources.WidgetIds.playerRootView))
        playerManager.setDataSource("android.resource://" + packageName + "/" + ViewResources.RawIds.login)
    }

    override fun onResume() {
        super.onResume()
        playerManager.resume()
    }

    override fun onPause() {
        super.onPause()
        playerManager.pause()
    }

    override fun onStop() {
        super.onStop()
        playerManager.hide()
    }

    override fun onDestroy() {
        super.onDestroy()
        playerManager.release()
    }

    /**
     * This is an empty override, so this screen shows no loading indicator.
     */
    override fun showLoading(show: Boolean) {
    }

    /**
     * The holder is given the application context rather than the activity. It is first touched in
     * startPlayer during onCreate.
     */
    private val playerManager: VideoPlayerHolder by lazy {
        VideoPlayerHolder(applicationContext)
    }
}
