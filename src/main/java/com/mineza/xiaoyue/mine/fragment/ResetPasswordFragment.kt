/*
 * Runs the password-change screen: it reads the old, new and confirm password fields, checks them
 * with FormValidator, and hands the trimmed values to the presenter. The presenter reports back
 * through the view callbacks: showLoading for progress, showError for a failed request,
 * onResetSuccess for success and onAccountError for an account problem. Both success and account
 * error log the user out, open the main screen and finish the host activity.
 */
package com.mineza.xiaoyue.mine.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.veltetia.widget.Toast
import com.cyveto.utils.FormValidator
import com.mineza.xiaoyue.account.AccountManager
import com.mineza.xiaoyue.common.Navigator
import com.mineza.xiaoyue.common.base.BaseMvpFragment
import com.mineza.xiaoyue.common.toast.FormValidationListener
import com.mineza.xiaoyue.common.model.ErrorMessage
import com.mineza.xiaoyue.common.utils.InputUtils
import com.mineza.xiaoyue.common.utils.LoadingHelper
import com.mineza.xiaoyue.mine.R
import com.mineza.xiaoyue.mine.presenter.ResetPasswordPresenter
import com.mineza.xiaoyue.mine.view.ResetPasswordView
import kotlinx.android.synthetic.main.fragment_reset_password.*
import kotlin.LazyThreadSafetyMode

class ResetPasswordFragment : BaseMvpFragment<ResetPasswordView, ResetPasswordPresenter>(), ResetPasswordView {

    override fun createPresenter(): ResetPasswordPresenter = ResetPasswordPresenter()

    /**
     * Created on the first showLoading call from the fragment's context at that moment; the NONE
     * mode does no locking, so it assumes access from one thread.
     */
    private val loadingHelper: LoadingHelper by lazy(LazyThreadSafetyMode.NONE) { LoadingHelper(context) }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_reset_password, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initSubmitButton()
    }

    private fun initSubmitButton() {
        btnSubmit.setOnClickListener {
            val validationListener = FormValidationListener()
            // The listener is passed to the validator, and the fields are read and submitted only
            // when validate returns true.
            if (FormValidator.validate(oldPwd, newPwd, confirmPwd, validationListener)) {
                // Validation sees the raw text, but the presenter gets trimmed text, so " abc "
                // arrives as "abc".
                val oldPassword = oldPwd?.text.toString().trim()
                val newPassword = newPwd?.text.toString().trim()
                val confirmPassword = confirmPwd?.text.toString().trim()
                presenter.changePassword(oldPassword, newPassword, confirmPassword)
            }
        }
        // Each field gets its visibility toggle once per view creation, after the click listener
        // is set.
        InputUtils.bindPasswordToggle(oldPwd)
        InputUtils.bindPasswordToggle(newPwd)
        InputUtils.bindPasswordToggle(confirmPwd)
    }

    override fun showError(message: ErrorMessage?) {
        // The fixed fallback text is shown when the message object is null or its text is null,
        // empty or whitespace only.
        val messageStr = if (message?.message.isNullOrBlank()) "密码修改失败" else message?.message
        Toast.show(messageStr)
    }

    override fun showLoading(show: Boolean) {
        loadingHelper.setLoading(show)
    }

    /**
     * The activity is finished before logout and navigation to the main screen, so this screen
     * does not stay on the back stack.
     */
    override fun onResetSuccess() {
        Toast.show("密码修改成功")
        activity.finish()
        AccountManager.getInstance().logout(true)
        Navigator.startMain(context)
    }

    /**
     * Same logout and main-screen route as success, but without a toast, and the activity is
     * finished last.
     */
    override fun onAccountError(message: ErrorMessage?) {
        AccountManager.getInstance().logout(true)
        Navigator.startMain(context)
        activity.finish()
    }
}
