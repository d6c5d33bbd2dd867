/*
 * Runs a password-reset screen with a username, SMS-code and new-password field, each paired with
 * a clear button that is bound to the field's text and focus. Tapping the code button checks the
 * username, disables the button, asks the RegisterPresenter to send an SMS and starts a countdown
 * on that same button. Submit checks the username, code and password in turn and passes the values
 * to presenter.register. Results come back through the CodeView callbacks: the request callbacks
 * report the reset itself and the verify callbacks report the SMS send. A failed send re-arms the
 * button and stops the countdown, and leaving the screen also stops it.
 */
package com.mineza.xiaoyue.account.view.activity

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.veltetia.widget.Toast
import com.cyveto.utils.KeyboardUtils
import com.mineza.xiaoyue.account.view.ViewResources
import com.mineza.xiaoyue.account.view.callback.CodeView
import com.mineza.xiaoyue.account.view.presenter.RegisterPresenter
import com.mineza.xiaoyue.common.model.ErrorMessage
import com.mineza.xiaoyue.common.utils.InputUtils

class ResetPasswordActivity : BaseAccountActivity<CodeView, RegisterPresenter>(), View.OnClickListener, CompoundButton.OnCheckedChangeListener, CodeView {

    override fun createPresenter(): RegisterPresenter {
        return RegisterPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ViewResources.layout.activity_account_reset_password)
        setupViews()
    }

    private fun setupViews() {
        val btnClose = findViewById<ImageView?>(ViewResources.id.btnClose)
        btnClose?.setOnClickListener(this)
        val btnClearUsername = findViewById<ImageView?>(ViewResources.id.btnClearUsername)
        btnClearUsername?.setOnClickListener(this)
        val btnClearPassword = findViewById<ImageView?>(ViewResources.id.btnClearPassword)
        btnClearPassword?.setOnClickListener(this)
        val btnCaptcha = findViewById<TextView?>(ViewResources.id.btnCaptcha)
        btnCaptcha?.setOnClickListener(this)
        val btnClearCaptcha = findViewById<ImageView?>(ViewResources.id.btnClearCaptcha)
        btnClearCaptcha?.setOnClickListener(this)
        val btnSubmit = findViewById<TextView?>(ViewResources.id.btnSubmit)
        btnSubmit?.setOnClickListener(this)
        val btnEye = findViewById<CheckBox?>(ViewResources.id.btnEye)
        btnEye?.setOnCheckedChangeListener(this)
        // Each clear button is bound to its field twice, once by text and once by focus, so both
        // conditions drive its visibility.
        bindTextVisibility(findViewById(ViewResources.id.editUsername), findViewById(ViewResources.id.btnClearUsername))
        bindTextVisibility(findViewById(ViewResources.id.editPassword), findViewById(ViewResources.id.btnClearPassword))
        bindTextVisibility(findViewById(ViewResources.id.editCaptcha), findViewById(ViewResources.id.btnClearCaptcha))
        bindFocusVisibility(findViewById(ViewResources.id.editCaptcha), findViewById(ViewResources.id.btnClearCaptcha))
        bindFocusVisibility(findViewById(ViewResources.id.editUsername), findViewById(ViewResources.id.btnClearUsername))
        bindFocusVisibility(findViewById(ViewResources.id.editPassword), findViewById(ViewResources.id.btnClearPassword))
        // The password field gets the shared password-input setup before the eye checkbox toggles
        // it.
        InputUtils.initPasswordInput(findViewById<EditText>(ViewResources.id.editPassword))
    }

    override fun onClick(v: View?) {
        val id = v?.id
        when {
            id == ViewResources.id.btnCaptcha -> {
                val username = findViewById<EditText>(ViewResources.id.editUsername)
                // The phone is read and trimmed before validation, but it is used only after
                // isUsernameValid passes.
                val phone = username?.text.toString().trim()
                if (!isUsernameValid(username)) return
                val btnCaptcha = findViewById<TextView?>(ViewResources.id.btnCaptcha)
                // Both enabled and clickable are turned off so that repeated taps cannot send a
                // second SMS while the countdown runs. onVerifyError restores them.
                btnCaptcha?.isEnabled = false
                btnCaptcha?.isClickable = false
                presenter.sendRegisterSms(phone)
                startCountDown(findViewById(ViewResources.id.btnCaptcha))
            }

            id == ViewResources.id.btnSubmit -> {
                val username = findViewById<EditText>(ViewResources.id.editUsername)
                // The checks run in the order username, code, password. The first one that fails
                // returns, so no request is made and the later fields are not checked.
                if (!isUsernameValid(username))
                    return
                val captchaView = findViewById<EditText>(ViewResources.id.editCaptcha)
                if (!isInputFormatValid(captchaView))
                    return
                val edit = findViewById<EditText>(ViewResources.id.editPassword)
                if (!isPasswordValid(edit))
                    return
                // The username and code are trimmed but the password is sent exactly as typed, so
                // leading or trailing spaces stay part of it.
                presenter.register(
                    findViewById<EditText>(ViewResources.id.editUsername)!!.text.toString().trim(),
                    findViewById<EditText>(ViewResources.id.editCaptcha)!!.text.toString().trim(),
                    findViewById<EditText>(ViewResources.id.editPassword)!!.text.toString()
                )
            }

            id == ViewResources.id.btnClearUsername -> findViewById<EditText?>(ViewResources.id.editUsername)?.setText(null)
            id == ViewResources.id.btnClearPassword -> findViewById<EditText?>(ViewResources.id.editPassword)?.setText(null)
            id == ViewResources.id.btnClearCaptcha -> findViewById<EditText?>(ViewResources.id.editCaptcha)?.setText(null)
            id == ViewResources.id.btnClose -> finish()
        }
    }

    /**
     * Whatever state the eye checkbox has is passed straight to setEditFocusable on the password
     * field.
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        setEditFocusable(findViewById(ViewResources.id.editPassword), isChecked)
    }

    /**
     * This is a public entry point that hides the soft keyboard for the given view.
     */
    fun onHideInput(v: View) {
        KeyboardUtils.hideSoftInput(this, v);
    }

    /**
     * A null or blank server message falls back to a fixed success text. The screen then closes,
     * because the reset is done.
     */
    override fun onRequestSuccess(message: String?) {
        Toast.show(
            if (message.isNullOrBlank())
                "重置密码成功" else message
        )
        finish()
    }

    /**
     * On failure the screen stays open with the typed values kept, so the user can correct them
     * and submit again.
     */
    override fun onRequestError(message: ErrorMessage?) {
        Toast.show(
            if (message?.message.isNullOrBlank())
                "重置密码失败" else message?.message
        )
    }

    /**
     * The server message is ignored here and a fixed confirmation is always shown.
     */
    override fun onVerifySuccess(message: String?) {
        Toast.show("发送短信验证码成功")
    }

    override fun onVerifyError(message: ErrorMessage?) {
        Toast.show(
            if (message?.message.isNullOrBlank())
                "发送短信验证码失败" else message?.message
        )

        // These lines undo the disabling done before the send and put back the button's default
        // label. cancelCountDown then stops the timer so it no longer rewrites the label.
        findViewById<TextView?>(ViewResources.id.btnCaptcha)?.isEnabled = true;
        findViewById<TextView?>(ViewResources.id.btnCaptcha)?.isClickable = true;
        findViewById<TextView?>(ViewResources.id.btnCaptcha)?.text = "获取验证码"

        cancelCountDown();
    }

    /**
     * The countdown is cancelled here so that it stops updating the captcha button once the
     * activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        cancelCountDown();
    }

}
