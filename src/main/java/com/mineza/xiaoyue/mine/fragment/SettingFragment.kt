/*
 * Shows the settings screen, where one click listener sends each button to its action by view id.
 * Three buttons open other activities and one opens the app market. The logout button clears the
 * account and opens the login screen.
 */
package com.mineza.xiaoyue.mine.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cyveto.utils.CommonUtils
import com.mineza.xiaoyue.account.AccountManager
import com.mineza.xiaoyue.common.Navigator
import com.mineza.xiaoyue.common.base.BaseFragment
import com.mineza.xiaoyue.common.startActivity
import com.mineza.xiaoyue.mine.R
import com.mineza.xiaoyue.mine.activity.AboutActivity
import com.mineza.xiaoyue.mine.activity.ContactUsActivity
import com.mineza.xiaoyue.mine.activity.ResetPasswordActivity
import kotlinx.android.synthetic.main.fragment_setting.*

class SettingFragment : BaseFragment(), View.OnClickListener {

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_setting, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bind()
    }

    // A null view or an id not listed here falls through the when and does nothing.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnResetPassword -> startActivity(this, ResetPasswordActivity::class.java)
            R.id.btnAbout -> startActivity(this, AboutActivity::class.java)
            R.id.btnContactsUs -> startActivity(this, ContactUsActivity::class.java)
            R.id.btnRating -> {
                CommonUtils.openAppMarket(context)
            }
            // The session is cleared before the login screen opens; this fragment does not finish
            // its own activity here.
            R.id.btnLogout -> {
                AccountManager.getInstance().logout(true)
                Navigator.startLogin(context)
            }
        }
    }

    // Called from onViewCreated, once the synthetic views exist; a new button needs both a
    // setOnClickListener line here and a case in onClick.
    private fun bind() {
        btnResetPassword.setOnClickListener(this)
        btnAbout.setOnClickListener(this)
        btnContactsUs.setOnClickListener(this)
        btnRating.setOnClickListener(this)
        btnLogout.setOnClickListener(this)
    }
}
