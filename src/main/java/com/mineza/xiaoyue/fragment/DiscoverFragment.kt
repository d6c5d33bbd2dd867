/*
 * Shows the discover tab as an embedded web page. onViewCreated pads the root view for the status
 * bar, sets the title bar to R.string.discover with its back item invisible, and then adds a
 * OnePageWebViewFragment into contentView. The URL is appConfig.findUrl from AppConfigCache, or a
 * fixed index page when the config or that field is null.
 */
package com.mineza.xiaoyue.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cyveto.widget.titlebar.TitleBar
import com.mineza.xiaoyue.R
import com.mineza.xiaoyue.common.utils.StatusBarHelper
import com.mineza.xiaoyue.common.webview.OnePageWebViewFragment
import com.mineza.xiaoyue.config.AppConfigCache
import kotlinx.android.synthetic.main.fragment_discover.*

/**
 * 发现页，加载配置中的网页
 *
 */
class DiscoverFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater?.inflate(R.layout.fragment_discover, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // discoverRootView is a synthetic lookup on the inflated view, so it works only after
        // onCreateView has returned a view.
        StatusBarHelper.fitStatusBar(discoverRootView)
        setupTitleBar(view)
        showDiscoverPage()
    }

    private fun setupTitleBar(view: View?) {
        // 标题栏
        val titleBar = view?.let { it.findViewById<View>(R.id.titleBar) as TitleBar }
        titleBar?.apply {
            this.setTitle(R.string.discover)
        }
        titleBar?.setItemVisibility(R.id.Back, View.INVISIBLE)
    }

    private fun showDiscoverPage() {
        val url =
            AppConfigCache.getInstance().appConfig?.findUrl ?: "http://www.app.example/mobile/index.html"
        childFragmentManager.beginTransaction().apply {
            this.add(R.id.contentView, OnePageWebViewFragment.newInstance(url))
        }.commit()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
