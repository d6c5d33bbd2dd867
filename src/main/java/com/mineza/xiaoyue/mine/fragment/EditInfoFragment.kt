/*
 * Single-field editor for a nickname or a signature, configured from the hosting activity's
 * intent: starting text, maximum length, whether empty input is rejected, and which field is being
 * edited (the request code). A TextLengthWatcher refreshes a counter on each edit, measuring with
 * StringUtils.getHalfWidth and marking the count red when it is over the limit. Submit checks
 * length first, then emptiness. It then either finishes unchanged or sends the new value through
 * the presenter. When the presenter reports the updated User, showUserInfo returns the field's
 * value to the caller as RESULT_OK and closes.
 */
package com.mineza.xiaoyue.mine.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.veltetia.widget.Toast
import com.cyveto.utils.StringUtils
import com.cyveto.utils.TextLengthWatcher
import com.mineza.xiaoyue.common.base.BaseMvpFragment
import com.mineza.xiaoyue.common.isNotEmpty
import com.mineza.xiaoyue.common.model.User
import com.mineza.xiaoyue.common.utils.LoadingHelper
import com.mineza.xiaoyue.mine.R
import com.mineza.xiaoyue.mine.activity.EditInfoActivity
import com.mineza.xiaoyue.mine.presenter.UserInfoPresenter as EditInfoPresenter
import com.mineza.xiaoyue.mine.view.UserInfoView as EditInfoView

class EditInfoFragment : BaseMvpFragment<EditInfoView, EditInfoPresenter>(), EditInfoView {
    private val loadingHelper by lazy(LazyThreadSafetyMode.NONE) { LoadingHelper(requireContext()) }
    /**
     * Compared with the trimmed submitted text to decide whether anything changed; null when the
     * extra is absent.
     */
    private var initialContent: String? = null
    private var maxLength = 0f
    /**
     * Written only by the watcher; submitContent relies on this last measured value instead of
     * measuring again.
     */
    private var currentLength = 0f
    private var required = false

    /**
     * Chooses both the presenter call made on submit and the User field returned in showUserInfo;
     * stays 0 when the extra is missing.
     */
    private var requestCode = 0

    override fun createPresenter(): EditInfoPresenter {
        return EditInfoPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = requireActivity().intent
        // Without extras all defaults stay, including a maxLength of 0, so any text with positive
        // width counts as over the limit and submit is refused.
        if (intent.extras != null) {
            initialContent = intent.getStringExtra(EditInfoActivity.EXTRA_CONTENT)
            // The int limit becomes a Float to compare with the half-width measure, e.g. 20
            // becomes 20.0.
            maxLength = intent.getIntExtra(EditInfoActivity.EXTRA_MAX_LENGTH, 0).toFloat()
            required = intent.getBooleanExtra(EditInfoActivity.EXTRA_NOT_NULL, false)

            requestCode = intent.getIntExtra(EditInfoActivity.EXTRA_REQUEST_CODE, 0)
        }
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_edit_info, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Order matters: the watcher is attached before initEditText sets the starting text, so
        // that text is measured and the counter is filled in straight away.
        setupListeners()
        initEditText()
    }

    private fun setupListeners() {
        requireView().findViewById<TextView>(R.id.btnSubmit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                submitContent()
            }
        })

        requireView().findViewById<EditText>(R.id.editText)?.addTextChangedListener(
                TextLengthWatcher(requireView().findViewById<EditText>(R.id.editText), maxLength, object : TextLengthWatcher.Listener {
                    override fun onTextChanged(editable: Editable?) {
                        val text: String = editable.toString()
                        currentLength = StringUtils.getHalfWidth(text)
                        if (currentLength > maxLength) {
                            val lengthView: TextView? = requireView().findViewById<TextView>(R.id.textLength)
                            // The template keeps a %s slot for the current length, followed by the
                            // rounded-up limit.
                            val content = "%s/${StringUtils.formatFloatCeil(maxLength)}"
                            if (lengthView != null) {
                                // The over-limit case passes the template and the current length
                                // to highlightText with red; the else branch fills the same
                                // template without colour.
                                lengthView.text = StringUtils.highlightText(content, StringUtils.formatFloatCeil(currentLength), 0, Color.RED)
                            }
                        } else {
                            val lengthView: TextView? = requireView().findViewById<TextView?>(R.id.textLength)
                            val content = "%s/${StringUtils.formatFloatCeil(maxLength)}"
                            if (lengthView != null) {
                                lengthView.text = String.format(content, StringUtils.formatFloatCeil(currentLength))
                            }
                        }
                    }
                })
        )
    }

    private fun initEditText() {
        // Setting null clears the field.
        requireView().findViewById<EditText>(R.id.editText)?.setText(initialContent)
        val text = requireView().findViewById<EditText>(R.id.editText)?.getText().toString()
        text?.let {
            if (it.length > 0) {
                // Puts the cursor after the starting text so typing appends to it.
                requireView().findViewById<EditText>(R.id.editText)?.setSelection(text.length)
            }
        }
    }

    private fun submitContent() {
        if (currentLength > maxLength) {
            requireView().findViewById<EditText>(R.id.editText)?.requestFocus()
            Toast.show("字数超出限制")
            return
        }

        // Trimmed, so whitespace-only input counts as empty for the required check, while the
        // length check above measured the untrimmed text.
        val content = requireView().findViewById<EditText>(R.id.editText)?.getText().toString().trim()
        if (required && content.length == 0) {
            requireView().findViewById<EditText>(R.id.editText)?.requestFocus()
            Toast.show("输入不能为空")
            return
        }

        // Unchanged text closes without setResult, so the caller receives the activity's default
        // result rather than RESULT_OK.
        if (initialContent == content) {
            requireActivity().finish()
        } else {
            // A request code matching neither constant makes submit do nothing after validation.
            if(requestCode == UserInfoFragment.REQUEST_NICKNAME){
                presenter.setNickname(content)
            }else if(requestCode == UserInfoFragment.REQUEST_SIGNATURE){
                presenter.setSign(content)
            }


        }
    }

    override fun showLoading(pullToRefresh: Boolean) {
        // The pullToRefresh flag is forwarded unchanged as the loading state.
        loadingHelper.setLoading(pullToRefresh)
    }

    override fun showUserInfo(user: User) {
        var content: String? = null

        // For a nickname request, content is the nickname when it is not empty. Otherwise content
        // is the sign if that is not empty, and null if both are empty.
        if (requestCode == UserInfoFragment.REQUEST_NICKNAME && user.nickname.isNotEmpty()) {
            content = user.nickname
        } else if (user.sign.isNotEmpty()) {
            content = user.sign
        }

        // The result uses the same extra key as the input content, and the value may be null.
        val data = Intent().apply { putExtra(EditInfoActivity.EXTRA_CONTENT, content) }
        requireActivity().setResult(Activity.RESULT_OK, data)
        requireActivity().finish()
    }
}
