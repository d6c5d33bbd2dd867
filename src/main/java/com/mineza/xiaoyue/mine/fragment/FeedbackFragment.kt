/*
 * Shows a feedback form and hands its text to a FeedbackPresenter built by createPresenter. After
 * the layout is inflated, onViewCreated wires the submit button. Each click reads the text field
 * at that moment and passes it to presenter.sendFeedback only when the text passes the common
 * isNotBlank check.
 */
package com.mineza.xiaoyue.mine.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.mineza.xiaoyue.common.base.BaseMvpFragment
import com.mineza.xiaoyue.common.isNotBlank
import com.mineza.xiaoyue.mine.MineResources
import com.mineza.xiaoyue.mine.presenter.FeedbackPresenter
import com.mineza.xiaoyue.mine.view.MineBaseView

class FeedbackFragment : BaseMvpFragment<MineBaseView, FeedbackPresenter>(), MineBaseView {

    override fun createPresenter(): FeedbackPresenter = FeedbackPresenter()

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View?
            = inflater?.inflate(MineResources.Layout.fragment_feedback, container, false)

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs after super.onViewCreated, when getView() already returns the inflated layout that
        // the `!!` lookups in setupSubmitButton depend on.
        setupSubmitButton()
    }

    private fun setupSubmitButton() {
        val btnSubmit = getView()!!.findViewById<TextView>(MineResources.Id.btnSubmit)
        btnSubmit.setOnClickListener {
            // The field is looked up and read on every click rather than once at setup, so the
            // text current at tap time is what gets sent.
            val editText = getView()!!.findViewById<EditText>(MineResources.Id.editText)
            val message = editText.text.toString()
            // Input that fails isNotBlank is dropped silently: nothing is sent and nothing is
            // shown.
            if (message.isNotBlank()) {
                presenter.sendFeedback(message)
            }
        }
    }
}
