/*
 * Login screen. It wires the clear buttons, the eye checkbox, and the submit, register,
 * forgot-password and close controls, and checks the username and password format before asking
 * LoginPresenter to log in. The presenter answers through LoginView. On success the screen posts a
 * delayed SwitchAccount event, opens the main screen and finishes. On an error that asks for an
 * image code, it sets isImageCodeRequired and resubmits by clicking its own submit button. Back
 * and close both finish the screen and then call Navigator.startLogin.
 */
package com.mineza.xiaoyue.account.view.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.veltetia.widget.Toast
import com.cyveto.utils.KeyboardUtils
import com.mineza.xiaoyue.account.SwitchAccount
import com.mineza.xiaoyue.account.view.ViewResources
import com.mineza.xiaoyue.account.view.callback.LoginView
import com.mineza.xiaoyue.account.view.presenter.LoginPresenter
import com.mineza.xiaoyue.common.Navigator
import com.mineza.xiaoyue.common.model.ErrorMessage
import com.mineza.xiaoyue.common.postDelayedAction
import com.mineza.xiaoyue.common.startActivity
import com.mineza.xiaoyue.common.utils.InputUtils
import org.greenrobot.eventbus.EventBus

class LoginActivity : BaseAccountActivity<LoginView, LoginPresenter>() ,
        View.OnClickListener, CompoundButton.OnCheckedChangeListener, LoginView {

    /**
     * This stays false until an error asks for an image code. Nothing in this class resets it, so
     * every later login request passes true.
     */
    private var isImageCodeRequired = false

    override fun createPresenter(): LoginPresenter {
        return LoginPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ViewResources.LayoutIds.activity_account_login)
        bindViews()
    }

    /**
     * Each of the username and password fields gets both a text watcher and a focus listener
     * driving its clear button.
     */
    private fun bindViews() {
        findViewById<ImageView>(ViewResources.WidgetIds.btnClearUsername)?.setOnClickListener(this)
        findViewById<ImageView>(ViewResources.WidgetIds.btnClearPassword)?.setOnClickListener(this)
        findViewById<TextView>(ViewResources.WidgetIds.btnSubmit)?.setOnClickListener(this)

        findViewById<TextView>(ViewResources.WidgetIds.btnRegister)?.setOnClickListener(this)
        findViewById<ImageView>(ViewResources.WidgetIds.btnClose)?.setOnClickListener(this)

        findViewById<TextView>(ViewResources.WidgetIds.btnForget)?.setOnClickListener(this)

        findViewById<CheckBox>(ViewResources.WidgetIds.btnEye)?.setOnCheckedChangeListener(this)

        bindTextVisibility(
                findViewById<EditText>(ViewResources.WidgetIds.editUsername),
                findViewById<ImageView>(ViewResources.WidgetIds.btnClearUsername)
        )
        bindTextVisibility(
                findViewById<EditText>(ViewResources.WidgetIds.editPassword),
                findViewById<ImageView>(ViewResources.WidgetIds.btnClearPassword)
        )
        bindFocusVisibility(
                findViewById<EditText>(ViewResources.WidgetIds.editUsername),
                findViewById<ImageView>(ViewResources.WidgetIds.btnClearUsername)
        )
        bindFocusVisibility(
                findViewById<EditText>(ViewResources.WidgetIds.editPassword),
                findViewById<ImageView>(ViewResources.WidgetIds.btnClearPassword)
        )
        // The keyboard is opened on the password field, not the username field.
        InputUtils.showKeyboard(findViewById<EditText>(ViewResources.WidgetIds.editPassword))
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            ViewResources.WidgetIds.btnSubmit -> {
                //隐藏键盘
                KeyboardUtils.hideKeyboard(this, v)

                //验证格式
                val usernameEdit = findViewById<EditText>(ViewResources.WidgetIds.editUsername)
                // The username is checked first; a failed check returns before the password is
                // checked or the presenter is called.
                if (!isUsernameValid(usernameEdit)) return

                val passwordEdit = findViewById<EditText>(ViewResources.WidgetIds.editPassword)
                if (!isPasswordValid(passwordEdit)) return

                // The username is trimmed, but the password is sent exactly as typed, so leading
                // and trailing spaces count in the password.
                val username = findViewById<EditText>(ViewResources.WidgetIds.editUsername)!!.text.toString().trim()

                val password = findViewById<EditText>(ViewResources.WidgetIds.editPassword)!!.text.toString()

                // After an image-code error, this flag is true for this attempt and for every
                // later one.
                getPresenter().login(username, password, isImageCodeRequired)
            }

            ViewResources.WidgetIds.btnForget -> {
                // Forgot-password leaves this activity on the back stack, whereas register
                // finishes it.
                startActivity(this, ResetPasswordActivity::class.java)
            }

            ViewResources.WidgetIds.btnRegister -> {
                startActivity(this, SignUpActivity::class.java)
                finish()
            }

            ViewResources.WidgetIds.btnClearUsername -> {
                val text = findViewById<EditText>(ViewResources.WidgetIds.editUsername)
                // Setting null empties the field, which fires the text watcher and hides the clear
                // button.
                text?.setText(null)
            }

            ViewResources.WidgetIds.btnClearPassword -> {
                val text = findViewById<EditText>(ViewResources.WidgetIds.editPassword)
                text?.setText(null)
            }

            ViewResources.WidgetIds.btnClose -> {
                onBackPressed()
            }
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // The checkbox's checked state maps straight to password visibility through the base
        // helper.
        setEditFocusable(findViewById(ViewResources.WidgetIds.editPassword), isChecked)
    }

    /**
     * Hides the keyboard for the window holding the given view.
     */
    fun onHideInput(view: View) {
        KeyboardUtils.hideKeyboard(this, view)
    }

    override fun onLoginSuccess() {
        Toast.show("")
        // The SwitchAccount(true) event goes through postDelayedAction, while startMain and finish
        // run at once.
        postDelayedAction { EventBus.getDefault().post(SwitchAccount(true)) }
        Navigator.startMain(this)
        finish()
    }

    override fun onLoginError(message: ErrorMessage?) {
        // When an image code is needed, performClick runs the whole submit branch again: it hides
        // the keyboard, re-validates and sends a new login with the flag set to true. Otherwise, a
        // null error or a blank message falls back to the default toast text.
        if (message?.isNeedImageCode == true) {
            isImageCodeRequired = true
            findViewById<TextView>(ViewResources.WidgetIds.btnSubmit)!!.performClick()
        } else
            Toast.show(if (message?.message.isNullOrBlank()){""} else{message?.message})
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Both the close button and system back end here. The screen finishes and then calls
     * Navigator.startLogin instead of just returning to the previous screen.
     */
    override fun onBackPressed() {
        //退出
        finish()
        Navigator.startLogin(this)
    }
}
