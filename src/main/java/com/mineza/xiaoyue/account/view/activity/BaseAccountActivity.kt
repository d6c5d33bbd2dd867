/*
 * Shared helpers for account screens built on an MVP activity. They toggle password visibility,
 * show a clear button or swap a leading icon as a field gains text or focus, and lazily create a
 * loading helper. They also run a one-minute countdown on a TextView and check username, password
 * and input format. Subclasses call the bind helpers once while setting up their views.
 * startCountDown builds the timer on its first call and reuses it afterwards, and cancelCountDown
 * stops it.
 */
package com.mineza.xiaoyue.account.view.activity

import android.os.CountDownTimer
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.veltetia.util.Debug
import com.cyveto.utils.CommonUtils
import com.cyveto.utils.FormValidator
import com.mineza.xiaoyue.common.base.BaseMvpActivity
import com.mineza.xiaoyue.common.base.presenter.BasePresenter2
import com.mineza.xiaoyue.common.base.view.BaseView
import com.mineza.xiaoyue.common.toast.FormValidationListener
import com.mineza.xiaoyue.common.listener.TextChangeWatcher
import com.mineza.xiaoyue.common.utils.LoadingHelper

abstract class BaseAccountActivity<V : BaseView, P : BasePresenter2<V>> : BaseMvpActivity<V, P>() {

    companion object {
        /**
         * The countdown lasts 60,000 ms with a tick every 1,000 ms. onTick divides the remaining
         * time by 1000 with integer division, so 59,400 ms remaining shows as 59.
         */
        const val countdownMillis = (1000 * 60).toLong()
        const val tickIntervalMillis = (1000).toLong()
    }

    /**
     * 设置密码输入框是否可见
     */
    fun setEditFocusable(editView: EditText?, visible: Boolean) {
        CommonUtils.setPasswordVisible(editView, visible)
    }


    /**
     * 绑定焦点变化监听，如果有焦点，输入框有内容的话显示清空按钮，否则隐藏
     */
    fun bindFocusVisibility(text: EditText?, view: View?) {
        // The listener reads the field's current text when focus changes. Gaining focus on a
        // non-empty field shows the view, and losing focus always hides it, even if text remains.
        // When this is combined with bindTextVisibility on the same pair, whichever event fired
        // last decides the visibility.
        text?.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus && !TextUtils.isEmpty(text.text)) {
                view?.visibility = View.VISIBLE
            } else {
                view?.visibility = View.GONE
            }
        }
    }


    /**
     * 绑定文本变化监听器，输入框有内容的话显示清空按钮，否则隐藏
     */
    fun bindTextVisibility(text: EditText?, view: View?) {
        // Each call adds another watcher rather than replacing one, so binding the same field
        // twice runs both watchers.
        text?.addTextChangedListener(object : TextChangeWatcher() {
            override fun afterTextChanged(s: Editable?) {
                if (TextUtils.isEmpty(s.toString())) {
                    view?.visibility = View.GONE
                } else {
                    view?.visibility = View.VISIBLE
                }
            }
        })
    }


    /**
     * 绑定文本变化监听器，输入框有内容的话显示清空按钮，否则隐藏
     */
    fun bindDrawableWatcher(text: EditText?, view: View?, filledDrawableRes: Int, emptyDrawableRes: Int) {
        // Only the left compound drawable is set; top, right and bottom are reset to 0 on every
        // change. The icon follows whether the field is empty, not whether it has focus.
        text?.addTextChangedListener(object : TextChangeWatcher() {
            override fun afterTextChanged(s: Editable?) {
                if (TextUtils.isEmpty(s.toString())) {
                    text.setCompoundDrawablesWithIntrinsicBounds(emptyDrawableRes, 0, 0, 0)
                    view?.visibility = View.GONE
                } else {
                    text.setCompoundDrawablesWithIntrinsicBounds(filledDrawableRes, 0, 0, 0)
                    view?.visibility = View.VISIBLE
                }
            }
        })
    }


    /**
     * The helper is created on the first showLoading call and then reused for the rest of the
     * activity's life.
     */
    private var loadingDialog: LoadingHelper? = null
    fun showLoading(show: Boolean) {
        if (loadingDialog == null) loadingDialog = LoadingHelper(this)
        loadingDialog?.setLoading(show)
    }


    /**
     * 短信验证码倒计时
     */
    private var countDownTimer: CountDownTimer? = null

    private fun createCountDownTimer(view: TextView?) {
        // The timer is built once and captures the first view passed in. Later startCountDown
        // calls with a different view still update that first view.
        if (countDownTimer != null) return
        countDownTimer = object : CountDownTimer(countdownMillis, tickIntervalMillis) {
            override fun onTick(millisUntilFinished: Long) {
                try {
                    if (view != null)
                        view.text = String.format("", millisUntilFinished / 1000)
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }

            // After the full minute the view is made enabled and clickable again. startCountDown
            // does not disable the view itself.
            override fun onFinish() {
                try {
                    view?.run {
                        text = ""
                        isEnabled = true
                        isClickable = true
                    }
                } catch (e: Throwable) {
                    Debug.printStackTrace(e)
                }
            }
        }
    }

    protected fun startCountDown(view: TextView?) {
        createCountDownTimer(view)
        countDownTimer?.start()
    }

    protected fun cancelCountDown() {
        try {
            // cancel stops further ticks, and onFinish is not called, so the view keeps its last
            // text and enabled state.
            countDownTimer?.cancel()
        } catch (e: Throwable) {
            Debug.printStackTrace(e)
        }
    }


    /**
     * 验证用户名密码格式是否正确
     */
    protected fun isUsernameValid(editText: EditText?) =
            FormValidator.validateUsername(editText, FormValidationListener())

    /**
     * Like the username check, these return FormValidator's result and pass a new
     * FormValidationListener on each call.
     */
    protected fun isPasswordValid(editText: EditText?) =
            FormValidator.validatePassword(editText, FormValidationListener())

    protected fun isInputFormatValid(editText: EditText?) =
            FormValidator.validateInputFormat(editText, FormValidationListener())
}
