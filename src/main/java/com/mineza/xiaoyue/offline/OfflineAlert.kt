/*
 * Full-screen alert shown when the account session ends. start launches it in a new task with an
 * action code. onCreate picks the title and message for that code and logs the account out. The
 * back key is ignored, so the confirm button is the only way to close it, and when it is destroyed
 * it opens the main screen through Navigator.
 */
package com.mineza.xiaoyue.offline

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.mineza.xiaoyue.account.AccountManager
import com.mineza.xiaoyue.account.R
import com.mineza.xiaoyue.common.Navigator

class OfflineAlert : Activity() {

    companion object LAUNCHER {
        const val MESSAGE_LOGGED_ELSEWHERE = "您的账号已在别处登录，请重新登录"

        private const val EXTRA_ACTION = "action"

        /**
         * FLAG_ACTIVITY_NEW_TASK lets this be started from a non-Activity context such as a
         * service or the application.
         */
        fun start(context: Context, action: Int = OfflineAction.TYPE_OFFLINE) {
            val intent = Intent(context, OfflineAlert::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra(EXTRA_ACTION, action)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.overridePendingTransition(R.anim.abc_fade_in, R.anim.fade_out)
        setContentView(R.layout.activity_offline_alert)

        findViewById<TextView>(R.id.confirm).setOnClickListener {
            // Calls the base onBackPressed, which finishes the activity; this class overrides
            // onBackPressed to do nothing.
            super@OfflineAlert.onBackPressed()
        }
        // A missing intent or extra falls back to TYPE_OFFLINE. Any other code matches no branch
        // below, so the layout's own texts stay.
        val action = intent?.getIntExtra(EXTRA_ACTION, OfflineAction.TYPE_OFFLINE) ?: OfflineAction.TYPE_OFFLINE
        when (action) {
            OfflineAction.TYPE_OFFLINE -> {
                findViewById<TextView>(R.id.textTitle).setText(getString(R.string.offline_dialog_title))
                findViewById<TextView>(R.id.textMsg).setText(getString(R.string.offline_dialog_message))
            }
            OfflineAction.TYPE_CHANGE_PASSWORD -> {
                findViewById<TextView>(R.id.textTitle).setText(getString(R.string.change_password_title))
                findViewById<TextView>(R.id.textMsg).setText(getString(R.string.change_password_message))
            }
            OfflineAction.TYPE_TOKEN_FAILURE -> {
                findViewById<TextView>(R.id.textTitle).setText(getString(R.string.token_failure_title))
                findViewById<TextView>(R.id.textMsg).setText(getString(R.string.token_failure_message))
            }
        }

        // Runs on every onCreate, including when the activity is recreated.
        AccountManager.getInstance().logout()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Each destroy of this screen, however it closes, leads to the main screen.
        Navigator.startMain(this)
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out)
    }

    /**
     * Swallows the back key so the user must press confirm.
     */
    override fun onBackPressed() {

    }
}
