/*
 * Shows the app's version name and offers three actions: opening the terms page, opening the
 * privacy page, and a forced update check. A ConfigLoader starts loading once the view exists. The
 * terms and privacy clicks read their URLs from the shared AppConfigCache. While no config is
 * cached, those clicks report the loader's state and, unless it is still loading, start a new load
 * instead of opening anything.
 */
package com.mineza.xiaoyue.mine.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.veltetia.widget.Toast
import com.avos.avoscloud.AVOSCloud
import com.cyveto.update.UpdateChecker
import com.cyveto.utils.AppUtils
import com.mineza.xiaoyue.common.base.BaseFragment
import com.mineza.xiaoyue.common.webview.WebViewActivity
import com.mineza.xiaoyue.config.AppConfigCache
import com.mineza.xiaoyue.config.ConfigLoader
import com.mineza.xiaoyue.mine.R

class AboutFragment : BaseFragment(), View.OnClickListener {
    /**
     * Lazy, so the loader is created on first use in onViewCreated; its state then reflects the
     * loads this fragment started.
     */
    private val configLoader by lazy { ConfigLoader() }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_about, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bindClickListeners()
        showVersionName()
        // Loading starts after the listeners are bound, so a tap before it finishes lands in the
        // no-config branch of checkConfigLoaded.
        configLoader.loadConfig()
    }

    private fun bindClickListeners() {
        requireView().findViewById<TextView>(R.id.btnClause).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.btnPrivacy).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.btnCheckVersion).setOnClickListener(UpdateCheckListener)
    }

    /**
     * As an object it holds no fragment reference; the check uses the application context from
     * AVOSCloud with the force flag set.
     */
    private object UpdateCheckListener : View.OnClickListener {
        override fun onClick(view: View?) {
            UpdateChecker.getInstance()
                    .setContext(AVOSCloud.applicationContext)
                    .setForce(true)
                    .check()
        }
    }

    private fun showVersionName() {
        val versionName = AppUtils.getVersionName(context)
        requireView().findViewById<TextView>(R.id.textVersionName).text = "$versionName"
    }

    override fun onClick(v: View?) {
        // Each branch compares v against a freshly looked-up view; clicks from any other view
        // match no branch and do nothing.
        when (v) {
            requireView().findViewById<TextView>(R.id.btnClause) -> {
                if (!checkConfigLoaded()) {
                    return
                }

                // A cached config whose terms URL is null opens nothing and shows no message.
                AppConfigCache.getInstance().appConfig?.termsUrl?.let {
                    WebViewActivity.launch(requireContext(), "", it)
                }
            }
            requireView().findViewById<TextView>(R.id.btnPrivacy) -> {
                if (!checkConfigLoaded()) {
                    return
                }

                AppConfigCache.getInstance().appConfig?.privacyUrl?.let {
                    WebViewActivity.launch(requireContext(), "", it)
                }
            }
        }
    }

    /**
     * Returns true as soon as a config is cached; otherwise it gives feedback and returns false,
     * so the click is dropped and the user must tap again once loading has finished.
     */
    private fun checkConfigLoaded(): Boolean {
        AppConfigCache.getInstance().appConfig?.let { return true }

        // No config yet: tell the user while loading, otherwise retry loading
        when (configLoader.state) {
            ConfigLoader.STATE_LOADING -> Toast.show("正在加载，请稍后...")
            // Empty and error states retry the load, as does a network error below; states not
            // listed are ignored.
            ConfigLoader.STATE_EMPTY, ConfigLoader.STATE_ERROR -> {
                Toast.show("")
                configLoader.loadConfig()
            }
            ConfigLoader.STATE_NETWORK_ERROR -> {
                Toast.show("")
                configLoader.loadConfig()
            }
        }

        return false
    }
}
