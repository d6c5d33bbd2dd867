/*
 * Lets the user edit one contact's remark and submit it through RemarkPresenter. The uid and
 * current remark come from the host activity's intent in onCreate. setupViews runs once the view
 * exists: it wires the submit button and a live length counter, then prefills the field. The
 * presenter answers with onRemarkUpdated or showError, and success posts a RemarkChangedEvent
 * before the activity closes.
 */
package com.mineza.xiaoyue.contacts.fragment

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.veltetia.util.Debug
import com.veltetia.widget.Toast
import com.cyveto.utils.StringUtils
import com.cyveto.utils.TextLengthWatcher
import com.mineza.xiaoyue.common.base.BaseMvpFragment
import com.mineza.xiaoyue.contacts.R
import com.mineza.xiaoyue.contacts.RemarkChangedEvent
import com.mineza.xiaoyue.contacts.presenter.RemarkPresenter
import com.mineza.xiaoyue.contacts.presenter2.NameView
import kotlinx.android.synthetic.main.fragment_modify_remark.*
import org.greenrobot.eventbus.EventBus

class ModifyRemarkFragment : BaseMvpFragment<NameView, RemarkPresenter>(), NameView {

    override fun createPresenter(): RemarkPresenter {
        return RemarkPresenter()
    }

    /**
     * Both come from the intent extras "uid" and "remark" and stay null when an extra is missing.
     */
    private var uid: String? = null
    private var remark: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        uid = activity.intent.getStringExtra("uid")
        remark = activity.intent.getStringExtra("remark")
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_modify_remark, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    /**
     * 更新界面
     */
    private fun setupViews() {
        btnSubmit.setOnClickListener {
            val text = editRemark.text.toString()
            Debug.out("initView: text ---> $text, remark: $remark")
            // A null remark counts as empty. With remark "Tom", submitting "Tom" just finishes,
            // while "Tommy" is sent to the presenter.
            if (text != (remark ?: "")) {
                // Without a uid the click does nothing instead of sending an update.
                val uid = uid ?: return@setOnClickListener
                presenter.updateRemark(uid, text)
            } else {
                activity.finish()
            }
        }

        val maxLength = resources.getInteger(R.integer.remark_length).toFloat()
        editRemark?.addTextChangedListener(TextLengthWatcher(editRemark, maxLength, object : TextLengthWatcher.LengthCallback {
            override fun onLengthChanged(editable: Editable) {
                val length = StringUtils.getHalfWidth(editable.toString())
                // The counter reads "length/limit", with the length from getHalfWidth; once it
                // passes the limit, highlightText marks the count in red.
                if (length > maxLength) {
                    textLength?.text = StringUtils.highlightText("%s/" + StringUtils.formatFloatCeil(maxLength), StringUtils.formatFloatCeil(length), 0, Color.RED)
                } else {
                    textLength?.text = String.format("%s/" + StringUtils.formatFloatCeil(maxLength), StringUtils.formatFloatCeil(length))
                }
            }
        }))

        // The field is prefilled after the watcher is attached, so the watcher sees the initial
        // remark; the cursor then goes to its end.
        editRemark.setText(remark)
        val text = editRemark.text
        if (text != null) {
            editRemark.setSelection(text.length)
        }
    }

    /**
     * 更改名称成功
     */
    override fun onRemarkUpdated(remark: String) {
        Toast.show("修改成功")
        // Listeners receive the uid read in onCreate together with the new remark.
        EventBus.getDefault().post(RemarkChangedEvent(uid, remark))
        activity.finish()
    }

    /**
     * 显示错误信息
     */
    override fun showError(errorMsg: String) {
        Toast.show(errorMsg)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
