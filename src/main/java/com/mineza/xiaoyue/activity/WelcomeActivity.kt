/*
 * Splash screen that asks WelcomePresenter to check the token and start the splash, then acts on
 * one of two callbacks. release goes on to the main screen, and also opens a forwarded intent when
 * the launch carried one with the matching token. reset shows the introduction once, and the login
 * screen after that. startWelcome is the entry point; it attaches the forwarded intent and records
 * a random token in a companion field that release compares against.
 */
package com.mineza.xiaoyue.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.mineza.xiaoyue.R
import com.mineza.xiaoyue.common.Navigator
import com.mineza.xiaoyue.common.Settings
import com.mineza.xiaoyue.common.base.BaseMvpActivity
import com.mineza.xiaoyue.device.DevicePresenter
import com.mineza.xiaoyue.presenter.WelcomePresenter
import java.util.UUID

/**
 * 欢迎界面，检测token验证，是否需要登录
 */
class WelcomeActivity : BaseMvpActivity<DevicePresenter, WelcomePresenter>(), DevicePresenter {

    override fun createPresenter(): WelcomePresenter {
        return WelcomePresenter()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_welcome)
        presenter.checkToken()
        presenter.startSplash()
    }

    override fun release() {
        var intent = intent
        if (intent != null) {
            val bundle = intent.extras
            val token = launchToken
            // The forwarded intent is opened only if the extras hold it and the token equals the
            // last one startWelcome stored; a launch with an old or absent token falls back to the
            // plain main screen.
            if (bundle != null && bundle.containsKey(EXTRA_INTENT_KEY)
                    && token != null && token == bundle.getString(EXTRA_TOKEN_KEY)) {
                val activityIntent = getIntent().getParcelableExtra<Intent>(EXTRA_INTENT_KEY)
                // MainActivity is placed beneath the forwarded activity, so pressing back from it
                // lands on the main screen.
                startActivities(arrayOf<Intent>(Intent(this, MainActivity::class.java), activityIntent))
            } else {
                Navigator.startMain(this)
            }
        } else {
            Navigator.startMain(this)
        }
        // Every branch finishes the splash so it is not left in the back stack.
        finish()
    }

    override fun reset() {
        if (Settings.instance.isIntroApp) {
            IntroduceActivity.start(this)
            // The flag is cleared after the first launch, so later resets go straight to login.
            Settings.instance.isIntroApp = false
            finish()
        } else {
            Navigator.startLogin(this)
            finish()
        }
    }

    companion object {
        private const val EXTRA_INTENT_KEY = "intent"
        private const val EXTRA_TOKEN_KEY = "token"

        /**
         * Held only in memory; after the process restarts it is null, so release treats any
         * incoming token as a mismatch.
         */
        private var launchToken: String? = null


        fun startWelcome(context: Context, intent: Intent? = null) {
            val activityIntent = Intent(context, WelcomeActivity::class.java)
            if (context !is Activity) {
                // Starting an activity from a non-Activity context requires a new task.
                activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            if (intent != null) {
                // Each call overwrites the previous token, so only the most recently forwarded
                // intent can pass the check in release.
                val token = UUID.randomUUID().toString()
                launchToken = token
                activityIntent.putExtra(EXTRA_INTENT_KEY, intent)
                activityIntent.putExtra(EXTRA_TOKEN_KEY, token)
            }
            context.startActivity(activityIntent)
        }
    }
}
