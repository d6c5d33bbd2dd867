/*
 * Signs a user in with a phone number and an SMS code through SmsLoginPresenter, and also lets the
 * user switch to password login or continue as a guest. The code button validates the username,
 * disables itself, requests a login SMS and starts a countdown; submit validates the username and
 * code, then calls loginWithSms. Callbacks are split differently from the reset screen. The
 * request callbacks report the SMS send, onVerifyError reports a failed login, and onComplete
 * handles a successful one. On success a SwitchAccount(true) event is scheduled, the main screen
 * opens and this activity finishes.
 */
package com.mineza.xiaoyue.account.view.activity

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.veltetia.widget.Toast
import com.cyveto.utils.KeyboardUtils
import com.mineza.xiaoyue.account.SwitchAccount
import com.mineza.xiaoyue.account.view.ViewResources
import com.mineza.xiaoyue.account.view.callback.PasswordView
import com.mineza.xiaoyue.account.view.presenter.SmsLoginPresenter
import com.mineza.xiaoyue.common.model.ErrorMessage
import com.mineza.xiaoyue.common.postDelayedAction
import com.mineza.xiaoyue.common.startActivity
import com.mineza.xiaoyue.common.Navigator
import org.greenrobot.eventbus.EventBus

class SignUpActivity : BaseAccountActivity<PasswordView, SmsLoginPresenter>(), View.OnClickListener, PasswordView {

    override fun createPresenter(): SmsLoginPresenter {
        return SmsLoginPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ViewResources.layout.activity_account_sign_up)
        setupViews()
    }

    private fun setupViews() {
        findViewById<ImageView?>(ViewResources.id.btnClose)?.setOnClickListener(this)
        findViewById<TextView?>(ViewResources.id.btnLogin)?.setOnClickListener(this)
        findViewById<ImageView?>(ViewResources.id.btnClearUsername)?.setOnClickListener(this)
        findViewById<TextView?>(ViewResources.id.btnCaptcha)?.setOnClickListener(this)
        findViewById<ImageView?>(ViewResources.id.btnClearCaptcha)?.setOnClickListener(this)
        findViewById<TextView?>(ViewResources.id.btnSubmit)?.setOnClickListener(this)
        findViewById<TextView?>(ViewResources.id.guestLogin)?.setOnClickListener(this)

        bindTextVisibility(findViewById(ViewResources.id.editUsername), findViewById(ViewResources.id.btnClearUsername))
        bindTextVisibility(findViewById(ViewResources.id.editCaptcha), findViewById(ViewResources.id.btnClearCaptcha))
        bindFocusVisibility(findViewById(ViewResources.id.editUsername), findViewById(ViewResources.id.btnClearUsername))
        bindFocusVisibility(findViewById(ViewResources.id.editCaptcha), findViewById(ViewResources.id.btnClearCaptcha))
    }

    override fun onClick(v: View?) {
        val id = v?.id
        when {
            // The screen is replaced rather than stacked: openLogin finishes this activity after
            // starting LoginActivity.
            id == ViewResources.id.btnLogin -> openLogin()
            id == ViewResources.id.btnCaptcha -> {
                val username = findViewById<EditText>(ViewResources.id.editUsername)
                val phone = username?.text.toString().trim()
                if (!isUsernameValid(username)) return
                // The button is disabled in both ways until the countdown ends or onRequestError
                // re-arms it, which blocks duplicate SMS requests.
                findViewById<TextView?>(ViewResources.id.btnCaptcha)?.isEnabled = false
                findViewById<TextView?>(ViewResources.id.btnCaptcha)?.isClickable = false
                presenter.sendLoginSms(phone)
                startCountDown(findViewById(ViewResources.id.btnCaptcha))
            }

            id == ViewResources.id.btnSubmit -> {
                val username = findViewById<EditText>(ViewResources.id.editUsername)
                if (!isUsernameValid(username))
                    return
                val captchaView = findViewById<EditText>(ViewResources.id.editCaptcha)
                // Only the username and code are checked; this flow has no password field.
                if (!isInputFormatValid(captchaView))
                    return
                presenter.loginWithSms(
                    findViewById<EditText>(ViewResources.id.editUsername)!!.text.toString().trim(),
                    findViewById<EditText>(ViewResources.id.editCaptcha)!!.text.toString().trim()
                )
            }

            id == ViewResources.id.btnClearUsername -> findViewById<EditText?>(ViewResources.id.editUsername)?.setText(null)
            id == ViewResources.id.btnClearCaptcha -> findViewById<EditText?>(ViewResources.id.editCaptcha)?.setText(null)
            // Closing and guest login lead to the same place. Both open the main screen before
            // finishing, so the user is never left with no screen behind this one.
            id == ViewResources.id.btnClose || id == ViewResources.id.guestLogin -> {
                Navigator.startMain(this)
                finish()
            }
        }
    }

    fun onHideInput(v: View) {
        KeyboardUtils.hideSoftInput(this, v);
    }

    /**
     * The server message is not shown; a fixed notice says the code was sent.
     */
    override fun onRequestSuccess(message: String?) {
        Toast.show("短信验证码已发到您的手机上")
    }

    override fun onRequestError(message: ErrorMessage?) {
        Toast.show(
            if (message?.message.isNullOrBlank())
                "发送短信验证码失败" else message?.message
        )
        // Restoring the button and its default label, then cancelling the countdown, lets the user
        // request a new code at once.
        findViewById<TextView?>(ViewResources.id.btnCaptcha)?.isEnabled = true;
        findViewById<TextView?>(ViewResources.id.btnCaptcha)?.isClickable = true;
        findViewById<TextView?>(ViewResources.id.btnCaptcha)?.text = "获取验证码"
        cancelCountDown()
    }

    override fun onComplete() {
        Toast.show("登录成功")
        // The account-switch event is posted later through postDelayedAction rather than inline,
        // so it is sent after startMain and finish have already been called.
        postDelayedAction {
            EventBus.getDefault().post(SwitchAccount(true))
        }
        Navigator.startMain(this)
        finish()
    }

    /**
     * This is intentionally empty. A successful login is reported through onComplete, not here.
     */
    override fun onVerifySuccess(message: String?) {
    }

    /**
     * A blank or missing message falls back to a fixed login-failure text, and the screen stays
     * open for another try.
     */
    override fun onVerifyError(message: ErrorMessage?) {
        Toast.show(
            if (message?.message.isNullOrBlank())
                "登录失败" else message?.message
        )
    }

    private fun openLogin() {
        startActivity(this, LoginActivity::class.java)
        finish()
    }

    /**
     * The countdown is cancelled on destroy so that it stops updating the captcha button.
     */
    override fun onDestroy() {
        super.onDestroy()
        cancelCountDown()
    }
}
