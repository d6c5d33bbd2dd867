/*
 * Contact screen where each row copies the contact text shown in it to the clipboard and shows a
 * short toast. The telephone row instead opens the dialer with the displayed number. All values
 * are read from the TextViews at click time, so whatever text those views hold is what gets copied
 * or dialed.
 */
package com.mineza.xiaoyue.mine.fragment

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.mineza.xiaoyue.common.base.BaseFragment
import com.mineza.xiaoyue.mine.R

class ContactUsFragment : BaseFragment() {
    /**
     * Lazy, so the activity is looked up only on the first copy; requireActivity throws if the
     * fragment is detached by then.
     */
    private val clipboardManager by lazy { requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_contact_us, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bindClickListeners()
    }

    /**
     * Called from onViewCreated; each listener finds its TextView again through requireView when
     * clicked rather than holding it.
     */
    fun bindClickListeners() {
        requireView().findViewById<FrameLayout>(R.id.framelayoutWebSite).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                copyWithToast(requireView().findViewById(R.id.textWebsite), "")
            }
        })
        requireView().findViewById<FrameLayout>(R.id.framelayoutEmail).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                copyWithToast(requireView().findViewById(R.id.textEmail), "")
            }
        })
        requireView().findViewById<FrameLayout>(R.id.framelayoutQQ).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                copyWithToast(requireView().findViewById(R.id.textQQ), "")
            }
        })
        requireView().findViewById<FrameLayout>(R.id.framelayoutTelephone).setOnClickListener (object : View.OnClickListener {
            override fun onClick(view: View?) {
                val phoneNumber = requireView().findViewById<TextView>(R.id.textTelephone).getText().toString()
                val data = Uri.parse("" + phoneNumber)
                val intent = Intent(Intent.ACTION_DIAL, data)
                // NEW_TASK starts the dial screen in its own task rather than on this fragment's
                // back stack.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                // On Android this throws ActivityNotFoundException if no installed app handles
                // ACTION_DIAL.
                startActivity(intent)
            }
        })
    }

    private fun copyWithToast(textView: TextView, toastText: String = ""): Unit {
        // Kotlin property syntax for the platform setText, which replaces the current clip with
        // this plain text.
        clipboardManager.text = textView.text
        // Uses the platform Toast with the activity as context, not the com.veltetia Toast used by
        // the other screens.
        android.widget.Toast.makeText(requireActivity(), toastText, android.widget.Toast.LENGTH_SHORT).show()
    }
}
